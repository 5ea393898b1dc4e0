/*
 * Scores one row with a fixed decision tree whose leaves include 0.41666666 and 0.5555556;
 * data[37] below 849.5, or data[10] other than 1.0, returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_61_class_13 {
    static final double score0(double[] data) {
        double pred = data[37] < 849.5?0.0F:(data[10] != 1.0?0.0F:(data[8] < 13.5?0.0F:(data[50] < 0.5?(data[2] < 998.5?(data[28] < 0.5000000596046448?(data[7] < 2.13747239112854?1.0F:0.0F):(data[25] < 0.5000000596046448?0.41666666F:0.0F)):0.0F):(data[29] < 0.1953125298023224?0.5555556F:1.0F))));
        return pred;
    }
}
