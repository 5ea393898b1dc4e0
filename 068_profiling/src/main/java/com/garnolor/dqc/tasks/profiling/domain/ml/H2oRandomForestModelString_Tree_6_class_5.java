/*
 * Scores one row. When data[8] equals 13, data[37] not below 586.5 returns 0.77272725, and
 * otherwise data[30] below 0.6133 gives 0. For other rows, data[63] not below 0.5 gives 1, and
 * data[11] under 13.5 gives 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_6_class_5 {
    static final double score0(double[] data) {
        double pred = data[8] != 13.0
                ? data[63] < 0.5
                ? data[11] < 13.5 ? 0.0F
                : data[23] < 0.0781250074505806
                ? data[2] < 669.5 ? data[29] < 0.2500000298023224 ? data[64] < 0.5 ? 0.0F : 1.0F : 0.0F : 0.0F : 0.0F
                : 1.0F : data[37] < 586.5 ? data[30] < 0.6132813096046448 ? 0.0F : 1.0F : 0.77272725F;
        return pred;
    }
}
