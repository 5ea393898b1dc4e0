/*
 * Picks one of seven float leaves for a feature row of at least 60 entries; data[10] == 2.0 leads
 * to a single data[2] threshold, otherwise thresholds and two set tests decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_83_class_4 {
  static final double score0(double[] data) {
    // Example: data[10] = 2 and data[2] = 100 give 0.055130556. GRPSPLIT1 is read at offset 7
    // against (int) data[49].
    double pred = ( (data[10] != (double) 2.0) ? ( (data[58] < (double) 0.5) ? ( (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31])) ? -0.09565368f : ( (data[59] < (double) 0.5) ? ( (!GenModel.bitSetContains(GRPSPLIT1, 7, (int) data[49])) ? -0.020636264f : 0.09336779f): 0.08642533f)): 0.09565903f): ( (data[2] < (double) 892.5) ? 0.055130556f : -0.09565306f) );
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {-1,-33,-81,-53,-113,-9,-1,126,-17,-1,7};
  public static final byte[] GRPSPLIT1 = new byte[] {-117,-102,-97,13};
}
