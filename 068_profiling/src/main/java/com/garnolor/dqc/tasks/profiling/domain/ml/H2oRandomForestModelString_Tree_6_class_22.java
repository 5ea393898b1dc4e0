/*
 * Scores one row. When data[8] is not below 39.5, only data[7] below 2.1187 gives 1; on the other
 * side, data[27] not below 0.9395 gives 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_6_class_22 {
    static final double score0(double[] data) {
        double pred = data[8] < 39.5
                ? data[27] < 0.9394532442092896 ? data[37] < 4585.5 ? data[24] < 0.7421876192092896 ? 0.0F : 1.0F : 1.0F
                : 0.0F : data[7] < 2.1186861991882324 ? 1.0F : 0.0F;
        return pred;
    }
}
