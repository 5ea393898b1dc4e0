/*
 * Walks one fixed decision tree over a numeric feature row and returns the value of the leaf it
 * reaches. score0 reads only its argument and the static bit sets below, so calls share no
 * changing state.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_4_class_5 {
    static final double score0(double[] data) {
        // With data[63] at 0.5 or above, or NaN (any < test on NaN is false), the row stops at
        // 0.17133458. With data[63]=0, data[8]=20 and data[11]=10 it gets 0.24068576.
        double pred = data[63] < 0.5F ? (data[8] < 13.0F ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49]) ? -0.100107566F : (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]) ? -0.097830966F : -0.09820235F) : (!GenModel.bitSetContains(GRPSPLIT3, 2, (int)data[35]) ? -0.097549185F : -0.097499356F))) : (data[11] < 13.5F ? 0.24068576F : (!GenModel.bitSetContains(GRPSPLIT4, 3, (int)data[47]) ? (data[1] < 313.5F ? -0.09979293F : -0.09783878F) : (data[1] < 937.5F ? 0.097507365F : -0.0975283F)))) : 0.17133458F;
        return pred;
    }

    /**
     * These are byte-packed category bit sets read by GenModel.bitSetContains, whose middle
     * argument is the bit offset paired with each set, so a table and its offset must change
     * together.
     */
    public static final byte[] GRPSPLIT0 = new byte[]{-23, -1, -1, -33, 14};
    public static final byte[] GRPSPLIT1 = new byte[]{-3, -17, -1, -41, -2, -1, -2, -1, -1, -2, 3};
    public static final byte[] GRPSPLIT2 = new byte[]{-77, 95, -21, -25, -1, 1};
    public static final byte[] GRPSPLIT3 = new byte[]{73, 93, 73, -74, 73, -47, -74, -21, 46};
    public static final byte[] GRPSPLIT4 = new byte[]{-5, -49, -97, 127, -1};
}
