/*
 * Picks one of eight float leaves for a feature row of at least 48 entries through thresholds and
 * two set tests, the first on (int) data[47] at offset 0, the second on (int) data[31] at offset
 * 2.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_84_class_14 {
  static final double score0(double[] data) {
    // Example: data[8] = 7.0 returns 0.00782671; otherwise, with data[47] in GRPSPLIT0, data[4] =
    // 1000 and data[41] = 40 give -0.06289693.
    double pred = ( (data[8] != (double) 7.0) ? ( (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? ( (data[39] < (double) 9.5) ? ( (!GenModel.bitSetContains(GRPSPLIT1, 2, (int) data[31])) ? -0.09597824f : -0.09565242f): 0.022794515f): ( (data[4] < (double) 6390.5) ? ( (data[41] < (double) 56.5) ? ( (data[41] < (double) 37.5) ? -0.0005129526f : -0.06289693f): 0.060452837f): -0.09572253f)): 0.00782671f );
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {-1,-1,-65,-2,-1,31};
  public static final byte[] GRPSPLIT1 = new byte[] {-3,-1,-1,111,-25,-1,-9,1};
}
