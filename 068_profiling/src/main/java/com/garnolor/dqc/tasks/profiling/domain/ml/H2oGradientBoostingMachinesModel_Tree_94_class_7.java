/*
 * Evaluates one decision tree over d and returns the leaf value; its one bitset, tested with
 * offset 9, sends matching d[48] codes straight to 0.095019616.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_94_class_7 {
  static final double score0(double[] d) {
    // A NaN d[10] passes the != 2.0 test and stays in the left subtree.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 9, (int) d[48]) ?(d[10] != 2.0f ?(d[23] < 0.9355469942092896f ?(d[71] < 0.5f ?(d[41] < 17.5f ?-0.0956522f :-0.09565224f) :(d[41] < 34.5f ?-0.09565234f :-0.095652185f)) :(d[27] < 0.1835937798023224f ?(d[8] < 11.5f ?0.09565246f :-0.09565218f) :(d[1] < 634.5f ?-0.095652215f :-0.09565222f))) :(d[37] < 937.5f ?-0.09565226f :-0.09565246f)) :0.095019616f);
    return pred;
  }

  // bitsets for categorical group splits
  public static final byte[] GRPSPLIT0 = {
      -123,      117,      -113,      
  };
}
