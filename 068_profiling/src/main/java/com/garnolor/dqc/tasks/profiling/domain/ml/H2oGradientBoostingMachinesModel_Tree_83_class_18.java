/*
 * Picks one of nine float leaves for a feature row of at least 49 entries, testing data[47]
 * against two sets and data[48] against a third, with thresholds on the other entries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_83_class_18 {
  static final double score0(double[] data) {
    // Membership of (int) data[47] in GRPSPLIT0 returns 0.04781176 at once; the cast truncates, so
    // 5.9 is looked up as 5 and NaN as 0.
    double pred = ( (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? ( (data[16] < (double) 0.01367187686264515) ? ( (data[43] < (double) 99.88839721679688) ? ( (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ? ( (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[48])) ? -0.0956541f : 0.034003813f): ( (data[39] < (double) 33.5) ? -0.0794625f : -0.095652744f)): -0.09565331f): ( (data[8] < (double) 5.5) ? 0.09396666f : ( (data[16] < (double) 0.08735040575265884) ? -0.095652185f : -0.09565345f))): 0.04781176f );
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {0,20,0,0};
  public static final byte[] GRPSPLIT1 = new byte[] {-1,-1,-3,-2,-1,31};
  public static final byte[] GRPSPLIT2 = new byte[] {-1,-9,-1,-1};
}
