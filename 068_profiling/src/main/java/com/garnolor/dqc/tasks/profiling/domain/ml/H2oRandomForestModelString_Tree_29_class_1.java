/*
 * Uses a fixed threshold tree: data[3] < 173.5 routes to tests on data[42], data[9] and data[4];
 * otherwise data[8], data[25] and data[28] decide between 0 and 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_29_class_1 {
    static final double score0(double[] data) {
        double pred = (float) (data[3] < 173.5D?(data[42] < 99.91606140136719D?0.0F:(data[9] < 6.5D?0.0F:(data[4] < 4273.5D?0.0F:1.0F))):(data[8] < 9.0D?0.0F:(data[25] < 0.005859375931322575D?(data[28] < 0.5000000596046448D?1.0F:0.0F):0.0F))) + 0.0F;
        return pred;
    }
}
