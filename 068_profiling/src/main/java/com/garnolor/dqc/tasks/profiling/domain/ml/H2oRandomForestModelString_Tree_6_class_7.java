/*
 * Any data[12] other than 3 returns the small leaf 0.0012121212. When data[12] is 3, data[37] not
 * below 576.5 and data[7] not below 1.743 together give 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_6_class_7 {
    static final double score0(double[] data) {
        double pred = data[12] != 3.0 ? 0.0012121212F
                : data[37] < 576.5 ? 0.0F : data[7] < 1.7429585456848145 ? 0.0F : 1.0F;
        return pred;
    }
}
