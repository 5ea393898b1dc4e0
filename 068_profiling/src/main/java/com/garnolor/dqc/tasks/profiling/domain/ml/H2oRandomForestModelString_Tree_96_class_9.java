/*
 * Returns 1 only when data[27] is at least about 0.999, data[29] is at least about 0.995 and
 * data[7] is at least about 2.359.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_96_class_9 {
    static final double score0(double[] data) {
        double pred = data[27] < 0.9990235567092896D ? 0.0F : (data[29] < 0.9951173067092896D ? 0.0F : (data[7] < 2.358734369277954D ? 0.0F : 1.0F));
        return pred;
    }
}
