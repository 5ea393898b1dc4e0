package com.garnolor.dqc.tasks.profiling.domain.ml;

/**
 * The learned splits of this class tree are not in the sources; it scores 0 for every row, so it
 * adds nothing to its class.
 */
class H2oGradientBoostingMachinesModel_Tree_25_class_15 {
  static final double score0(double[] data) {
    // 0.0f widens to exactly 0.0; data is never read, even if null.
    double pred = 0.0f;
    return pred;
  }
}
