/*
 * Returns 0 when data[27] is below about 0.999; otherwise it returns 1 unless both data[53] and
 * data[54] are below 0.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_25_class_1 {
  static final double score0(double[] data) {
    double pred = (data[27] < 0.9990235567092896 /* not isnan */ ? 0.0f :
        (data[53] < 0.5 /* not isnan */ ? (data[54] < 0.5 /* not isnan */ ? 0.0f : 1.0f) : 1.0f));
    return pred;
  }
}
