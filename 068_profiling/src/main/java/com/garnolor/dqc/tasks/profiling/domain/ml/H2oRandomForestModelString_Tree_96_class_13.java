/*
 * One decision tree: data[30] of at least about 0.59 together with data[29] of at least about
 * 0.286 gives 1, and other rows pass further threshold tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_96_class_13 {
    static final double score0(double[] data) {
        double pred = data[30] < 0.5903320908546448D ? 0.0F : (data[29] < 0.2861328423023224D ? (data[0] < 3247.0D ? (data[16] < 0.0546875074505806D ? 0.0F : (data[10] < 2.0D ? (data[37] < 625.5D ? 0.0F : 1.0F) : 0.0F)) : 0.0F) : 1.0F);
        return pred;
    }
}
