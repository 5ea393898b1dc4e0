/*
 * Returns 0 if data[29] is below about 0.999 or data[5] is below about 22.34, otherwise 1, NaN
 * included.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_24_class_9 {
  static final double score0(double[] data) {
    double pred = (data[29] < 0.9990235567092896 /* not isnan */ ? 0.0f :
        (data[5] < 22.339818954467773 /* not isnan */ ? 0.0f : 1.0f));
    return pred;
  }
}
