/*
 * Maps one feature row to a leaf constant by walking a fixed tree. The one category test checks
 * data[47] against the static GRPSPLIT0 table with offset 3.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_50_class_3 {
    static final double score0(double[] data) {
        // data[95] is read first, so the array must hold at least 96 values or an
        // ArrayIndexOutOfBoundsException follows; a NaN at any less-than node takes the right-hand
        // branch.
        double pred = data[95] < 0.5 ? (data[21] < 0.1796875149011612 ? (data[7] < (double) 3.444169759750366f ? (data[9] < (double) 44.5f ? (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47]) ? -0.09566316f : 0.07166424f) : 0.07773384f) : -0.096089795f) : (data[27] < 0.6914063692092896 ? -0.03670714f : 0.0812099f)) : 0.09598938f;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{1, -76, 80, -63, -68, 3};
}
