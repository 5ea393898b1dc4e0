/*
 * Returns 1 only when data[27] is under 0.1846, data[23] is not below 0.5186 and data[8] is under
 * 13.5; otherwise 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_44_class_7 {
    static final double score0(double[] data) {
        double pred =  data[27] < 0.1845703274011612
                ? (data[23] < 0.5185547471046448 ? 0.0F : (data[8] < 13.5 ? 1.0F : 0.0F))
                : 0.0F;
        return pred;
    }
}
