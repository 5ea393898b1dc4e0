/*
 * Returns 0.84 only when data[30] is below about 0.136, data[21] is at least 0.5 and data[95] is
 * below 0.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_96_class_6 {
    static final double score0(double[] data) {
        double pred = data[30] < 0.1357422024011612D ? (data[21] < 0.5000000596046448D ? 0.0F : (data[95] < 0.5D ? 0.84F : 0.0F)) : 0.0F;
        return pred;
    }
}
