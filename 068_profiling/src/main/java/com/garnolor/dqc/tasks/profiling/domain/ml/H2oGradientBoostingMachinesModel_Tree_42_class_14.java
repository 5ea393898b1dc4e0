/*
 * Turns a numeric feature row into a single score by branching on column thresholds, exact
 * equality and membership in the static bit set GRPSPLIT0, then returns the float leaf as a
 * double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_42_class_14 {
  static final double score0(double[] data) {
    // data[8] != 7 is true for NaN, so a missing value goes left. data[8] exactly 7 returns
    // 1.474187523126602e-02 without reading anything else. The three nested tests on data[39]
    // split it into ranges below 12.5, 12.5 to 32.5, 32.5 to 41.5, and 41.5 and above.
    double pred = (double) ((data[8] != 7.000000000000000e+000) 
      ? ((!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[48])) 
        ? ((data[39] < 4.150000000000000e+001) 
          ? ((data[39] < 3.250000000000000e+001) 
            ? ((data[39] < 1.250000000000000e+001) 
              ? -9.849311411380768e-002F 
              : 3.277830779552460e-002F)
            : 7.856243848800659e-002F)
          : ((data[41] < 9.500000000000000e+000) 
            ? -9.781614691019058e-002F 
            : ((data[39] < 7.250000000000000e+001) 
              ? -9.616736322641373e-002F 
              : 5.100903287529945e-002F)))
        : 9.502420574426651e-002F)
      : 1.474187523126602e-002F);
    return pred;
  }

  /**
   * Four bytes with offset 3, so data[48] levels 3 to 34 can match.
   */
  public static final byte GRPSPLIT0[] = { (byte) 193, (byte) 64, (byte) 245, (byte) 34 };
}
