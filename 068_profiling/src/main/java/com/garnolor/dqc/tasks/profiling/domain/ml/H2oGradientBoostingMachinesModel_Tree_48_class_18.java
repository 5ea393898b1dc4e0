/*
 * Scores one feature row with a fixed decision tree. It leans mainly on bitset membership of
 * truncated codes from data[47] and data[49], adds a few thresholds, and returns the leaf it
 * reaches as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_48_class_18 {
    static final double score0(double[] data) {
        // With data[47]'s code in GRPSPLIT0, data[49] alone chooses between 0.00040128102 and
        // 0.064226456. Otherwise, data[16]=0.05 with data[47] in GRPSPLIT1 and data[3]=10 reaches
        // 0.09186809.
        double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[16] < 0.0322265662252903 ? (data[43] < 99.88839721679688 ? (data[10] != 2.0 ? (data[58] < 0.5 ? -0.09566925F : -0.09567123F) : (data[2] < 892.5 ? -0.09565899F : -0.09567164F)) : -0.09578335F) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? -0.09568981F : (data[3] < 64.5 ? 0.09186809F : 0.043885328F))) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49]) ? 0.00040128102F : 0.064226456F);
        return pred;
    }

    /**
     * GRPSPLIT0 and GRPSPLIT1 both test data[47] on different branches, and GRPSPLIT2 tests
     * data[49]. All use offset argument 0.
     */
    public static final byte[] GRPSPLIT0 = new byte[]{0, 22, 2, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
    public static final byte[] GRPSPLIT2 = new byte[]{5, 8, 0, 32, 1};
}
