/*
 * Applies one fixed tree of threshold and equality tests and returns the leaf value.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_61_class_14 {
  static final double score0(double[] data) {
    // A data[8] equal to 7.0 gives 0.009310888. Otherwise data[76] at 0.5 or more gives
    // 0.09576171.
    double pred = (data[8]!=7.0) ? ((data[76]<0.5) ? ((data[41]<59.0) ? ((data[39]<41.5) ? ((data[39]<12.5) ? -0.09631908F : 0.032568F) : ((data[41]<10.5) ? -0.0961774F : 0.0048946696F)) : 0.034052305F) : 0.09576171F) : 0.009310888F;
    return pred;
  }
}
