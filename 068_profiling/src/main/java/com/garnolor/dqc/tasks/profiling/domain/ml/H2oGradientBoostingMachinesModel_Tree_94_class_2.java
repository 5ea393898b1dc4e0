/*
 * Evaluates one decision tree on d and returns its leaf value; GRPSPLIT0 and GRPSPLIT1 both test
 * the category code in d[49], at offsets 0 and 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_94_class_2 {
  static final double score0(double[] d) {
    // A d[49] code found in GRPSPLIT0 short-circuits the whole tree to 0.050072614.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[49]) ?(d[56] < 0.5f ?(d[71] < 0.5f ?(d[25] < 0.007812500931322575f ?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int) d[49]) ?-0.09565289f :0.09406854f) :(d[29] < 0.5000000596046448f ?-0.0956522f :0.06783285f)) :(d[9] < 11.5f ?(d[41] < 34.5f ?-0.09565258f :-0.09565221f) :-0.09565341f)) :0.095654115f) :0.050072614f);
    return pred;
  }

  // bitsets for categorical group splits
  public static final byte[] GRPSPLIT0 = {
      0,      16,      0,      0,      
  };
  public static final byte[] GRPSPLIT1 = {
      -77,      29,      -91,      -6,      3,      
  };
}
