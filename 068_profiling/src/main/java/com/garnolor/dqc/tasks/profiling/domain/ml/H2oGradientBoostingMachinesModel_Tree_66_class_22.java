package com.garnolor.dqc.tasks.profiling.domain.ml;

/**
 * One ensemble tree using only numeric and equality splits, so no bit sets are needed.
 */
class H2oGradientBoostingMachinesModel_Tree_66_class_22 {
  // Walks this tree's splits for one input row and returns the leaf value.
  static final double score0(double[] data) {
    // Rows with data[14] at or above about 0.52 return one positive leaf at once.
    double pred = data[14] < 0.5205078721046448?(data[9] < 97.5?(data[10] != 2.0?(data[71] < 0.5?(data[43] < 99.77679443359375?-0.09565328F:-0.09565299F):(data[41] < 17.5?-0.09565487F:-0.095652536F)):(data[37] < 915.5?-0.09565361F:-0.095655434F)):0.09404611F):0.095668614F;
    return pred;
  }
}
