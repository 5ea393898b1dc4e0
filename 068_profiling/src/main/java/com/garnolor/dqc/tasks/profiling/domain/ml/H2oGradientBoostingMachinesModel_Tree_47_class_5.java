/*
 * Scores one feature row with a fixed decision tree. Threshold and code tests are combined with
 * bitset membership checks on data[49] and data[31] against GRPSPLIT0 and GRPSPLIT1, and the leaf
 * reached is returned as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_47_class_5 {
    static final double score0(double[] data) {
        // When data[49]'s code is outside GRPSPLIT0, data[16]=0.01 with data[9]=20 skips the
        // data[16] < 0.00195 branch and, since 20 falls between 17.5 and 22.5, reaches
        // 0.095724724. That is the only positive leaf on this side.
        double pred = !GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[49]) ? (data[16] < 0.0019531252328306437 ? (data[10] != 1.0 ? (data[30] < 0.5781250596046448 ? (data[2] < 859.5 ? -0.09565822F : -0.09567266F) : -0.095706F) : (data[27] < 0.9921876192092896 ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.09566343F : -0.09565308F) : (data[37] < 157.5 ? -0.09602499F : -0.09569214F))) : (data[9] < 17.5 ? (data[16] < 0.03318750113248825 ? (data[8] < 8.5 ? -0.095658556F : -0.09566011F) : (data[3] < 68.5 ? -0.09565655F : -0.095654115F)) : (data[9] < 22.5 ? 0.095724724F : -0.09565706F))) : 0.09393568F;
        return pred;
    }

    /**
     * Tested against data[49], offset argument 3.
     */
    public static final byte[] GRPSPLIT0 = new byte[]{17, 48, -119, -112};
    /**
     * Tested against data[31], offset argument 1.
     */
    public static final byte[] GRPSPLIT1 = new byte[]{-1, -17, -17, -9, -2, -2, -1, -1, -1, -1, 3};
}
