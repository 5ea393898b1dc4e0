/*
 * Scores one row with a fixed decision tree and returns 0.0 or 1.0; data[96] not below 0.5 gives
 * 1.0 at once, and below it the path splits first on data[8] at 23.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_18_class_3 {

    static final double score0(double[] data) {
        // Example: data[96] = 0, data[8] = 30, data[10] = 2, data[95] = 0 and data[51] = 0 give
        // 1.0, because each test sends the row to the branch ending in that leaf.
        double pred = (data[96] <  0.5
                    ? (data[8] <  23.0
                    ? (data[9] <  50.5
                    ? (data[11] <  9.5
                    ? 0.0F
                    : (data[2] <  669.5
                    ? (data[29] <  0.2500000298023224
                    ? (data[21] <  0.20000001788139343
                    ? 0.0F
                    : (data[24] <  0.07500000298023224
                    ? 0.0F
                    : 1.0F))
                    : 0.0F)
                    : 0.0F))
                    : 1.0F)
                    : (data[10] <  1.5
                    ? 0.0F
                    : (data[95] <  0.5
                    ? (data[51] <  0.5
                    ? 1.0F
                    : 0.0F)
                    : 1.0F)))
                    : 1.0F);
        return pred;
    }

}
