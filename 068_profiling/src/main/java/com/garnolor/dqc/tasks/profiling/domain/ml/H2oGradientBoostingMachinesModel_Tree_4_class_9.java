/*
 * Scores a feature row with one fixed decision tree whose root is an exact equality test on
 * data[6]. Every other value descends into category-set tests on data[47], data[31] and data[32],
 * with two numeric checks on data[39] and data[5].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_4_class_9 {
    static final double score0(double[] data) {
        // Only data[6] exactly equal to 29.0 returns 0.17191955 at once; NaN compares as unequal
        // and descends. A data[47] code outside GRPSPLIT0 and GRPSPLIT2, a data[31] code outside
        // GRPSPLIT1, and data[39]=10 give -0.09865465.
        double pred = data[6] != 29.0F ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]) ? (data[39] < 14.5F ? -0.09865465F : -0.0983135F) : (data[5] < 44.528106689453125 ? -0.09805527F : -0.09742963F)) : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[31]) ? (!GenModel.bitSetContains(GRPSPLIT4, 1, (int)data[32]) ? -0.09761603F : -0.09755989F) : -0.09744045F)) : (!GenModel.bitSetContains(GRPSPLIT5, 0, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT6, 0, (int)data[47]) ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT7, 0, (int)data[47]) ? -0.097602315F : -0.097618945F)) : (!GenModel.bitSetContains(GRPSPLIT8, 0, (int)data[47]) ? -0.097350195F : (!GenModel.bitSetContains(GRPSPLIT9, 0, (int)data[47]) ? -0.09729755F : -0.097379126F)))) : 0.17191955F;
        return pred;
    }

    /**
     * Holds the same bytes as GRPSPLIT1 in H2oGradientBoostingMachinesModel_Tree_4_class_8 and
     * GRPSPLIT0 in H2oGradientBoostingMachinesModel_Tree_4_class_6, which are also read at offset
     * 1 against data[47].
     */
    public static final byte[] GRPSPLIT0 = new byte[]{-97, -75, 74, 63, -1, 15};
    public static final byte[] GRPSPLIT1 = new byte[]{-3, -17, -1, -42, -2, -1, -2, -1, -1, -2, 3};
    public static final byte[] GRPSPLIT2 = new byte[]{63, -1, -73, 126};
    public static final byte[] GRPSPLIT3 = new byte[]{-3, -17, 33, -46, 31, -124, -97, 74, -50, 27, 3};
    public static final byte[] GRPSPLIT4 = new byte[]{-3, -1, -97, -1, 95, -1, -1, -1, -1, 63};
    public static final byte[] GRPSPLIT5 = new byte[]{-55, -75, -21, -59, -53, 29};
    public static final byte[] GRPSPLIT6 = new byte[]{-1, -2, -9, -1, -1, 15};
    public static final byte[] GRPSPLIT7 = new byte[]{-1, -2, -9, -1, -1, 1};
    public static final byte[] GRPSPLIT8 = new byte[]{-1, -17, -1, -1, 123, 15};
    public static final byte[] GRPSPLIT9 = new byte[]{-1, -5, -1, -1, -34, 3};
}
