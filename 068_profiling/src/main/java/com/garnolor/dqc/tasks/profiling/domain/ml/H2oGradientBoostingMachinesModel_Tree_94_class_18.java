/*
 * Returns the leaf value of one fixed decision tree applied to d, with two category bitsets
 * driving the splits on d[48] and d[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_94_class_18 {
  static final double score0(double[] d) {
    // The root splits d[39] twice: below 108 goes to the bitset tests, 108 up to 150.5 scores
    // 0.07600982, and anything higher scores -0.095652215.
    double pred = (d[39] < 108.0f ?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[48]) ?-0.09565326f :(!GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[47]) ?(d[10] != 2.0f ?(d[43] < 99.77679443359375f ?-0.071809374f :-0.09565228f) :(d[2] < 892.5f ?-0.09565227f :-0.09565237f)) :0.07942178f)) :(d[39] < 150.5f ?0.07600982f :-0.095652215f));
    return pred;
  }

  // bitsets for categorical group splits
  public static final byte[] GRPSPLIT0 = {
      -19,      -17,      -1,      -2,      1,      
  };
  public static final byte[] GRPSPLIT1 = {
      0,      16,      2,      0,      
  };
}
