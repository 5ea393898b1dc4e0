/*
 * Scores one decision tree for a feature row: nested conditionals compare entries with thresholds
 * or test them against the byte bitsets below, and the float leaf reached is returned as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_11_class_15 {
  static final double score0(double[] data) {
    // A row outside GRPSPLIT0 with data[0] of 5892.5 or more ends at 0.12858286.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])?data[0] < 5892.5?data[22] < 0.0012361551634967327?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])?-0.104243435F:data[12] != 4.0?-0.0997943F:0.070987746F):-0.10515798F:0.12858286F:data[7] < 1.9569145441055298?data[39] < 12.5?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49])?-0.096221775F:-0.09646968F):-0.09739103F:0.095428646F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {
    0,
    0,
    32,
    1
  };
  public static final byte[] GRPSPLIT1 = new byte[] {
    127,
    -18,
    -10,
    -1,
    -2,
    7
  };
  public static final byte[] GRPSPLIT2 = new byte[] {
    -5,
    -5,
    -1,
    0
  };
}
