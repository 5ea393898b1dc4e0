/*
 * Walks one fixed decision tree over data and returns the leaf it reaches, which may be 0, 1 or a
 * fraction.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_32_class_14 {
    static final double score0(double[] data) {
        // Fractional leaves are float literals widened to double, so 0.33333334F returns about
        // 0.3333333433. The (int) casts truncate, so a data[48] of 2.9 is tested as 2.
        double pred = data[6] != 6.0D ? (data[41] < 27.0D ? (data[71] < 0.5D ? 0.0F : (data[12] < 2.5D ? (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? (data[2] < 669.5D ? 0.0F : 0.33333334F) : 0.0F) : 0.0F)) : (data[6] < 5.5D ? (data[27] < 0.5000000596046448D ? 1.0F : 0.0F) : 0.0F)) : (data[71] < 0.5D ? (data[41] < 55.0D ? (data[12] < 1.5D ? (data[74] < 0.5D ? (data[9] < 10.5D ? 0.0F : 1.0F) : 0.0F) : 0.0F) : 1.0F) : (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? 1.0F : (data[73] < 0.5D ? (data[12] < 2.0D ? 0.41379312F : 0.0F) : 0.0F)));
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{0, 0, 32, 0};
}
