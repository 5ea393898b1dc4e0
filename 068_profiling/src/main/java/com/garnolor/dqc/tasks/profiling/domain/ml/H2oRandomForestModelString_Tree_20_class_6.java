/*
 * Scores one tree of numeric tests on d, including an exact equality test, and returns 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_20_class_6 {
    static final double score0(double[] d) {
        // The d[8] != 12.0 test lets only d[8] equal to exactly 12.0 reach the d[9] < 36.5 leaf. A
        // NaN in d[8] counts as unequal and gives 0.
        double pred = (d[66] < 0.5D?(d[25] < 0.01171875186264515D?0.0F:(d[8] < 13.5D?(d[9] < 44.5D?(d[6] < 17.5D?0.0F:(d[8] != 12.0D?0.0F:(d[9] < 36.5D?1.0F:0.0F))):(d[14] < 0.0703125074505806D?(d[7] < 2.3396756649017334D?1.0F:0.0F):0.0F)):0.0F)):1.0F);
        return pred;
    }
}
