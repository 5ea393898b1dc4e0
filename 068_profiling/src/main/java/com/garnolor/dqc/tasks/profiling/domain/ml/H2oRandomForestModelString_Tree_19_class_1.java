/*
 * Returns 0.0 or 1.0 from a small decision tree; data[52] not below 0.5 gives 1.0, and otherwise a
 * 1.0 needs data[30] not below about 0.998, data[10] exactly 1.0 and data[1] from 449 up to but
 * excluding 554.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_19_class_1 {

    static final double score0(double[] data) {
        double pred = (data[52] <  0.5
                    ? (data[30] <  0.9980469942092896
                    ? 0.0F
                    : (data[1] <  554.5
                    ? (data[10] != 1.0
                    ? 0.0F
                    : (data[1] <  449.0
                    ? 0.0F
                    : 1.0F))
                    : 0.0F))
                    : 1.0F);
        return pred;
    }

}
