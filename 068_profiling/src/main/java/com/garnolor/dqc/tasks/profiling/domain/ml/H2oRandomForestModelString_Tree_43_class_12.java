/*
 * Gives 0.12903225 unless data[50] < 0.5; then 1 only for data[2] ≥ 753.5, data[11] ≥ 27.5 and
 * data[14] < 0.23828128.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_43_class_12 {
    static final double score0(double[] data) {
        double pred = data[50] < 0.5D?(data[2] < 753.5D?0.0F:(data[11] < 27.5D?0.0F:(data[14] < 0.2382812798023224D?1.0F:0.0F))):0.12903225F;
        return pred;
    }
}
