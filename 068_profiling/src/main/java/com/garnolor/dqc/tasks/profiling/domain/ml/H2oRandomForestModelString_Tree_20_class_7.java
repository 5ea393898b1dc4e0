/*
 * Scores one small tree of numeric thresholds on d, and returns 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_20_class_7 {
    static final double score0(double[] d) {
        // When d[67] is at or above 0.5, only d[7] decides the result; for example, d[7]=2.0 gives
        // 1.0.
        double pred = (d[67] < 0.5D?(d[27] < 0.1796875149011612D?(d[28] < 0.6875001192092896D?0.0F:(d[6] < 17.5D?1.0F:0.0F)):0.0F):(d[7] < 1.4872550964355469D?0.0F:1.0F));
        return pred;
    }
}
