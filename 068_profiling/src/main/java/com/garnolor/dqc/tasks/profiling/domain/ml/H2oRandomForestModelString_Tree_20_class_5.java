/*
 * Scores one tree of numeric thresholds on d, and returns 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_20_class_5 {
    static final double score0(double[] d) {
        // d[4] is tested twice: a row at or above 1098.5 returns 0, and the 1.0 leaf on the d[7]
        // branch also needs d[4] below 751.5.
        double pred = (d[4] < 1098.5D?(d[30] < 0.9980469942092896D?0.0F:(d[7] < 0.7201445698738098D?(d[4] < 751.5D?1.0F:0.0F):(d[25] < 0.1132812649011612D?(d[8] < 11.0D?0.0F:1.0F):0.0F))):0.0F);
        return pred;
    }
}
