/*
 * Scores one row. Only rows with data[0] below 601.5, data[11] not below 9, data[95] below 0.5 and
 * data[10] equal to 1 get past the constant 0 leaves. Among those, data[0] below 394.5 then splits
 * on data[8] at 15.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_70_class_10 {
    static final double score0(double[] data) {
        double pred = data[0] < 601.5
                ? data[11] < 9.0 ? 0.0F
                : data[95] < 0.5
                ? data[10] != 1.0 ? 0.0F
                : data[0] < 394.5
                ? data[8] < 15.5 ? data[66] < 0.5 ? data[9] < 14.5 ? 0.0F : 1.0F : 0.0F
                : data[66] < 0.5 ? data[4] < 241.5 ? 1.0F : 0.0F : 0.0F : 0.0F : 0.0F : 0.0F;
        return pred;
    }
}
