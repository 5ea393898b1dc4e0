/*
 * Walks a small decision tree: data[27] under 0.4 returns 0.0025062656, and larger values pass
 * tests on data[21], data[27] again, data[30] and data[4].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_44_class_6 {
    static final double score0(double[] data) {
        double pred = data[27] < 0.4003906846046448
                ? 0.0025062656F : (data[21] < 0.8857423067092896 ? 0.0F : (data[27] < 0.9590111970901489 ? 1.0F : (data[30] < 0.5000000596046448
                ? (data[4] < 3594.0 ? 0.0F : 1.0F)
                : 0.0F)));
        return pred;
    }
}
