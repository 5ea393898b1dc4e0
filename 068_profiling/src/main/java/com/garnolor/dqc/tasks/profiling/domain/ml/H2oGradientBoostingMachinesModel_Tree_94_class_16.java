/*
 * Evaluates a single decision tree on d and returns the leaf value at the end of one path of
 * threshold and category tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_94_class_16 {
  static final double score0(double[] d) {
    // GRPSPLIT0 is tested with offset 6, so the level code in d[47] is shifted down by six before
    // its bit is looked up.
    double pred = (d[6] != 3.0f ?(d[5] < 4.556636333465576f ?(d[43] < 88.33705139160156f ?(d[36] < 114.5f ?0.0552765f :-0.09565218f) :0.09565359f) :(d[42] < 98.89666748046875f ?(!GenModel.bitSetContains(GRPSPLIT0, 6, (int) d[47]) ?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[47]) ?-0.0956533f :-0.09565229f) :0.0905402f) :-0.095652826f)) :0.061427444f);
    return pred;
  }

  // bitsets for categorical group splits
  public static final byte[] GRPSPLIT0 = {
      -93,      32,      66,      -72,      
  };
  public static final byte[] GRPSPLIT1 = {
      -1,      -1,      -3,      -1,      -1,      7,      
  };
}
