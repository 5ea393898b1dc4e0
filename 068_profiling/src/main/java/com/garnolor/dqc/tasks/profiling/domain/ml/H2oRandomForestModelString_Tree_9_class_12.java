/*
 * Scores a feature row with one small tree. Its only nonzero leaf, 0.7741935F, needs data[37] >=
 * 771.5, data[56] < 0.5, data[12] < 1.5, data[28] about 0.5 or more, data[30] below about 0.65625
 * and data[23] below about 0.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_9_class_12 {
    static final double score0(double[] data) {
        double pred = (   (data[37] < 771.5)
                ? 0.0F
                : (   (data[56] < 0.5)
                ? (   (data[12] < 1.5)
                ? (   (data[28] < 0.5000000596046448)
                ? 0.0F
                : (   (data[30] < 0.6562500596046448)
                ? (   (data[23] < 0.5000000596046448)
                ? 0.7741935F
                : 0.0F )
                : 0.0F ))
                : 0.0F )
                : 0.0F ));
        return pred;
    }

}
