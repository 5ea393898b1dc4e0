package com.garnolor.dqc.tasks.profiling.domain.ml;

/**
 * One ensemble tree using thresholds and one equality test.
 */
class H2oGradientBoostingMachinesModel_Tree_66_class_6 {
  // Walks this tree's splits for one input row and returns the leaf value.
  static final double score0(double[] data) {
    // Rows with data[37] at or above 4995.0 return one positive leaf.
    double pred = data[37] < 4995.0?(data[9] < 47.5?(data[21] < 0.8847657442092896?(data[20] < 0.0664062574505806?(data[10] != 2.0?-0.095653966F:-0.09565483F):-0.09569012F):0.09569941F):(data[24] < 0.1992187798023224?-0.095680624F:-0.095652215F)):0.0751667F;
    return pred;
  }
}
