package com.garnolor.dqc.tasks.profiling.domain.ml;

/**
 * Tree 25 for class 12; the last step returns 1.0 only when data[89] is below 0.5.
 */
class H2oRandomForestModelString_Tree_25_class_12 {
  static final double score0(double[] data) {
    double pred = (data[27] < 0.9990235567092896 /* not isnan */ ? 0.0f :
        (data[6] < 39.0 /* not isnan */ ? 0.0f :
        (data[2] < 586.0 /* not isnan */ ? 0.0f : (data[89] < 0.5 /* not isnan */ ? 1.0f : 0.0f))));
    return pred;
  }
}
