/*
 * Scores a feature row with one fixed decision tree. An exact data[8] test comes first, then
 * category-set tests on data[47], data[48] and data[35] or numeric thresholds on data[42],
 * data[71], data[5] and data[41].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_50_class_13 {
    static final double score0(double[] data) {
        // Only data[8] exactly equal to 17.0 reaches the data[16] split, where 0.05 gives
        // 0.015041776 and 0.1 gives 0.09567911; NaN counts as unequal and goes left.
        double pred = data[8] != 17.0F ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48]) ? -0.09569358F : (!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[35]) ? -0.09565977F : -0.095652826F)) : (data[42] < 99.90406799316406 ? (data[71] < 0.5F ? (data[5] < 15.226545333862305 ? -0.0956626F : -0.09565487F) : (data[41] < 15.5F ? -0.09567048F : -0.09565551F)) : -0.0956625F)) : (data[16] < 0.0546875074505806 ? 0.015041776F : 0.09567911F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{127, -9, -1, -4, -1, 31};
    public static final byte[] GRPSPLIT1 = new byte[]{126, -1, -1, -1};
    public static final byte[] GRPSPLIT2 = new byte[]{-1, -1, -1, -1, -1, -1, -1, -69, -1, 1};
}
