/*
 * Returns the leaf value of one decision tree over d; only when d[36] is 968.5 or more does the
 * single bitset, at offset 23, test d[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_94_class_4 {
  static final double score0(double[] d) {
    // d[6] is split twice: below 3.0 gives 0.06356504, and within the d[12] >= 4.5 branch, below
    // 11.0 gives 0.08949618.
    double pred = (d[36] < 968.5f ?(d[6] < 3.0f ?0.06356504f :(d[12] < 4.5f ?(d[39] < 25.5f ?(d[39] < 17.5f ?-0.09034519f :0.073442765f) :(d[39] < 41.5f ?-0.09565314f :-0.09565257f)) :(d[6] < 11.0f ?0.08949618f :(d[28] < 0.0546875074505806f ?-0.09565218f :-0.09565259f)))) :(!GenModel.bitSetContains(GRPSPLIT0, 23, (int) d[31]) ?-0.095401555f :0.09568269f));
    return pred;
  }

  // bitsets for categorical group splits
  public static final byte[] GRPSPLIT0 = {
      -123,      0,      0,      0,      0,      0,      12,      
  };
}
