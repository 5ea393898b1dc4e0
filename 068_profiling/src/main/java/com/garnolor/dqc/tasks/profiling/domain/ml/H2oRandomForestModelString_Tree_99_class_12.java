/*
 * Maps one feature row through a fixed decision tree to 0.0 or 1.0, using GRPSPLIT0 as the
 * category set tested against d[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_99_class_12 {

    static final double score0(double[] d) {
        // d[37] under 771.5 returns 0.0 before any other feature is read.
        double pred = (d[37] < 771.5f) ? 0.0f : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[47])) ? 0.0f : (d[16] < 0.003906250465661287f) ? (d[41] < 29.5f) ? (d[50] < 0.5f) ? (d[28] < 0.5000000596046448f) ? 0.0f : (d[7] < 1.4695122241973877f) ? (d[27] < 0.8250000476837158f) ? 0.0f : (d[30] < 0.30000004172325134f) ? 0.0f : 1.0f : 0.0f : 1.0f : 0.0f : 0.0f;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {1, 0, 0, 0};
}
