/*
 * Scores a feature row with a fixed binary decision tree and returns the leaf as a double. One
 * split looks up the integer-cast data[33] in GRPSPLIT0 with offset 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_82_class_21 {
  static final double score0(double[] data) {
    // data[41] is tested for equality at the root and with thresholds below. Exactly 2.0 returns
    // 0.06303071. A value of 40.0, with data[33] not in GRPSPLIT0 and data[71] below 0.5, passes
    // 57.5 but fails 33.5 and yields 0.061896555.
    double pred = ((double) ((data[41] != 2.0)
        ? ((!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[33]))
          ? ((data[71] < 0.5) ? ((data[41] < 57.5) ? ((data[41] < 33.5) ? -0.0956543f
              : 0.061896555f) : -0.034293868f)
            : ((data[41] < 33.5) ? ((data[9] < 13.0) ? -0.0348737f
              : -0.09566368f) : ((data[75] < 0.5) ? -0.005661971f
              : 0.09565964f)))
          : 0.09476068f)
        : 0.06303071f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)119, (byte)127, (byte)64, (byte)-126, (byte)-13, (byte)-33, (byte)6, (byte)-60, (byte)78, (byte)6};
}
