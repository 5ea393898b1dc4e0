/*
 * Scores one tree of numeric thresholds on d, and returns 0, 0.05882353 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_21_class_10 {
    static final double score0(double[] d) {
        // Example: d[23]=0, d[27]=1.0, d[8]=40, d[50]=0 and d[9]=100 reach the 0.05882353 leaf.
        double pred = (d[23] < 0.01611328311264515D?(d[27] < 0.9980469942092896D?0.0F:(d[8] < 33.5D?0.0F:(d[50] < 0.5D?(d[9] < 692.0D?0.05882353F:0.0F):0.0F))):(d[37] < 274.5D?(d[29] < 0.01562500186264515D?(d[9] < 11.5D?0.0F:(d[14] < 0.5000000596046448D?(d[30] < 0.7812501192092896D?1.0F:(d[27] < 0.9250000715255737D?0.0F:1.0F)):0.0F)):0.0F):0.0F));
        return pred;
    }
}
