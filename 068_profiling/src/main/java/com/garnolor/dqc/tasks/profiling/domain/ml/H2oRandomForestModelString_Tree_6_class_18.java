/*
 * Scores one row with a small fixed tree. Example: data[12]=2, data[37]=60 and data[5]=5 return 1,
 * while any data[37] below 50 on that side returns 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_6_class_18 {
    static final double score0(double[] data) {
        double pred = data[12] != 2.0
                ? data[27] < 0.9980469942092896 ? 0.0F
                : data[39] < 105.5 ? 0.0F : data[28] < 0.5000000596046448 ? data[39] < 144.0 ? 1.0F : 0.0F : 0.0F
                : data[37] < 50.0 ? 0.0F : data[5] < 9.89159107208252 ? 1.0F : 0.0F;
        return pred;
    }
}
