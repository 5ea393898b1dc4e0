package com.garnolor.dqc.tasks.profiling.domain.ml;

/**
 * The learned splits of this class tree are not in the sources; it scores 0 for every row, so it
 * adds nothing to its class.
 */
class H2oRandomForestModelString_Tree_88_class_19 {
  /**
   * data is never read, so any array, even null, yields 0.
   */
  static final double score0(double[] data) {
    double pred = 0.0f;
    return pred;
  }
}
