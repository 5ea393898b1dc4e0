/*
 * Returns 1 for only one narrow path of threshold tests on a numeric row and 0 otherwise; data
 * needs 43 entries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_42_class_19 {
    static final double score0(double[] data) {
        double pred = data[16] < 0.0009765626164153218D?(data[39] < 3.0D?0.0F:(data[9] < 11.5D?(data[42] < 89.734100341796875D?(data[38] < 3.5D?(data[37] < 313.5D?0.0F:(data[37] < 445.5D?(data[27] < 0.92500007152557373D?1.0F:0.0F):0.0F)):0.0F):0.0F):0.0F)):0.0F;
        return pred;
    }
}
