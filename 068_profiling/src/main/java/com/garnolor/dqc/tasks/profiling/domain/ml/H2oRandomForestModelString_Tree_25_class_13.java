package com.garnolor.dqc.tasks.profiling.domain.ml;

/**
 * Tree 25 for class 13; its only nonzero leaf is the fraction 0.6129.
 */
class H2oRandomForestModelString_Tree_25_class_13 {
  static final double score0(double[] data) {
    double pred = (data[27] < 0.9990235567092896 /* not isnan */ ? 0.0f :
        (data[6] < 17.0 /* not isnan */ ? 0.0f :
        (data[2] < 837.5 /* not isnan */ ? 0.0f :
        (data[66] < 0.5 /* not isnan */ ? (data[16] < 0.0312500037252903 /* not isnan */ ? 0.0f : 0.6129032258064516129032258064516129f) : 0.0f))));
    return pred;
  }
}
