/*
 * Evaluates one decision tree over d and returns the leaf value; GRPSPLIT0, read at offset 2,
 * decides at the root whether d[34] skips the tree and scores 0.09528015.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_94_class_21 {
  static final double score0(double[] d) {
    // d[39] is split four times; with d[41] below 249, a d[39] of 45 ends at 0.04611056.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 2, (int) d[34]) ?(d[41] < 249.0f ?(d[39] < 71.5f ?(d[39] < 40.5f ?(d[39] < 33.0f ?-0.024453579f :-0.095705606f) :(d[39] < 47.5f ?0.04611056f :0.026211195f)) :(d[1] < 665.5f ?-0.027626103f :-0.09565242f)) :0.061012052f) :0.09528015f);
    return pred;
  }

  // bitsets for categorical group splits
  public static final byte[] GRPSPLIT0 = {
      27,      -67,      56,      33,      -111,      -127,      -96,      118,      
      43,      83,      
  };
}
