package com.garnolor.dqc.tasks.profiling.domain.ml;

/**
 * One tree of the forest, scoring class 22 for tree 24; each leaf gives 0 or 1.
 */
class H2oRandomForestModelString_Tree_24_class_22 {
  static final double score0(double[] data) {
    // A NaN input fails every "<" test, so missing values take the right-hand branch.
    double pred = (data[29] < 0.0009765626164153218 /* not isnan */ ?
        (data[5] < 43.67963409423828 /* not isnan */ ?
                (data[24] < 0.5859375596046448 /* not isnan */ ? 0.0f : 1.0f) :
                (data[10] < 2.5 /* not isnan */ ? 1.0f : 0.0f) ) :
        (data[8] < 5.0 /* not isnan */ ? 0.0f :
        (data[5] < 43.67963790893555 /* not isnan */ ? 0.0f : 1.0f) ));
    return pred;
  }
}
