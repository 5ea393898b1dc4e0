/*
 * One tree that scores 1.0 unless data[90], data[14] and data[1] are all below their cut points
 * and then data[28] or data[24] falls short. A NaN in any of the first three gives 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_9_class_22 {
    static final double score0(double[] data) {
        double pred = (   (data[90] < 0.5)
                ? (   (data[14] < 0.3212890923023224)
                ? (   (data[1] < 8692.5)
                ? (   (data[28] < 0.9882813692092896)
                ? 0.0F
                : (   (data[24] < 0.7578126192092896)
                ? 0.0F
                : 1.0F ))
                : 1.0F )
                : 1.0F )
                : 1.0F );
        return pred;
    }

}
