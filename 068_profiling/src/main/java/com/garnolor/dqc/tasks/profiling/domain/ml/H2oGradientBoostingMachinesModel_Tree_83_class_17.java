/*
 * Maps a feature row of at least 40 entries to one of eleven float leaves; data[10] splits first,
 * then thresholds and a single set test on (int) data[32] against GRPSPLIT0 at offset 1 decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_83_class_17 {
  static final double score0(double[] data) {
    // Example: data[10] = 1 and data[3] = 1.0 give 0.053767115, because 1.0 is below 173.5 but
    // equal to 1.0.
    double pred = ( (data[10] != (double) 2.0) ? ( (data[3] < (double) 173.5) ? ( (data[3] != (double) 1.0) ? ( (data[25] < (double) 0.9921876192092896) ? ( (data[25] < (double) 0.3565674424171448) ? -0.09149303f : -0.09565856f): ( (data[8] < (double) 15.5) ? 0.09565838f : 0.06136182f)): 0.053767115f): ( (data[30] < (double) 0.9960938692092896) ? ( (data[23] < (double) 0.01562500186264515) ? ( (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[32])) ? -0.095652364f : -0.0956522f): -0.09565735f): -0.09565891f)): ( (data[39] < (double) 7.0) ? -0.09565934f : -0.09565263f) );
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {-3,-1,-1,-1,-1,-1,-1,-1,-1,-1,1};
}
