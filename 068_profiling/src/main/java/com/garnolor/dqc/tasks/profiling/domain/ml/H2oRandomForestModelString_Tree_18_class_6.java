/*
 * Returns 0.0 or 1.0 from a small decision tree; data[30] at or above about 0.136 gives 0.0, and
 * below it data[66] not below 0.5 gives 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_18_class_6 {

    static final double score0(double[] data) {
        // A 1.0 on the data[66] < 0.5 side needs data[9] not below 33.5, data[6] below 25.5,
        // data[71] below 0.5, data[29] below 0.5 and data[27] not below 0.3.
        double pred = (data[30] <  0.1357422024011612
                    ? (data[66] <  0.5
                    ? (data[9] <  33.5
                    ? 0.0F
                    : (data[6] <  25.5
                    ? (data[71] <  0.5
                    ? (data[29] <  0.5000000596046448
                    ? (data[27] <  0.30000004172325134
                    ? 0.0F
                    : 1.0F)
                    : 0.0F)
                    : 0.0F)
                    : 0.0F))
                    : 1.0F)
                    : 0.0F);
        return pred;
    }

}
