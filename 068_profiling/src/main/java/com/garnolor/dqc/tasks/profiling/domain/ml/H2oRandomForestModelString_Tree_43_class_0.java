/*
 * Scores a numeric feature row by threshold and equality tests to 0, 1 or 0.39784947, the last
 * whenever data[50] is 0.5 or more.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_43_class_0 {
    static final double score0(double[] data) {
        double pred = data[50] < 0.5D?(data[10] != 3.0D?(data[2] < 982.5D?0.0F:(data[11] < 9.5D?(data[7] < 1.2524253129959106D?(data[11] != 6.0D?0.0F:1.0F):0.0F):0.0F)):(data[28] < 0.50000005960464478D?1.0F:0.0F)):0.39784947F;
        return pred;
    }
}
