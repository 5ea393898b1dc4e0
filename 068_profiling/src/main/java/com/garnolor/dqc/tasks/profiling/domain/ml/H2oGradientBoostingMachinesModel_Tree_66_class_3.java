package com.garnolor.dqc.tasks.profiling.domain.ml;

/**
 * One ensemble tree with threshold splits only.
 */
class H2oGradientBoostingMachinesModel_Tree_66_class_3 {
  // Walks this tree's splits for one input row and returns the leaf value.
  static final double score0(double[] data) {
    // data[7] is split at about 3.46 and then about 2.32 on the lower side.
    double pred = data[21] < 0.3950195908546448?(data[7] < 3.459825038909912?(data[7] < 2.3245699405670166?(data[14] < 0.5156250596046448?(data[10] < 1.5?-0.07649091F:-0.09565501F):-0.09565583F):(data[28] < 0.2031250298023224?(data[50] < 0.5?-0.09565238F:-0.09565225F):0.0905307F)):-0.048094023F):(data[1] < 609.5?0.07861807F:-0.08373431F);
    return pred;
  }
}
