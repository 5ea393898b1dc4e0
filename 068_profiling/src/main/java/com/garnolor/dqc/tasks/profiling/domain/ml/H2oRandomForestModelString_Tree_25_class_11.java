package com.garnolor.dqc.tasks.profiling.domain.ml;

/**
 * Tree 25 for class 11; 1.0 needs high data[27], data[6] under 15, data[2] at least 948.5.
 */
class H2oRandomForestModelString_Tree_25_class_11 {
  static final double score0(double[] data) {
    double pred = (data[27] < 0.9990235567092896 /* not isnan */ ? 0.0f :
        (data[6] < 15.0 /* not isnan */ ?
        (data[2] < 948.5 /* not isnan */ ? 0.0f :
        (data[28] < 0.5000000596046448 /* not isnan */ ? 0.0f : 1.0f) ) :
        0.0f));
    return pred;
  }
}
