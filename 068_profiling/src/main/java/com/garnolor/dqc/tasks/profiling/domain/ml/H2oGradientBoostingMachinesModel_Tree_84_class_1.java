/*
 * Maps a feature row of at least 56 entries to one of ten float leaves; data[10] and data[55]
 * split first, then thresholds and set tests on data[31] and data[47] finish.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_84_class_1 {
  static final double score0(double[] data) {
    // Positive results need data[10] != 2.0 and come only from data[55] >= 0.5 (0.033411056) or
    // from data[55] < 0.5, data[37] >= 274.5, data[9] < 11.5 and (int) data[47] in GRPSPLIT1
    // (0.087139666).
    double pred = ( (data[10] != (double) 2.0) ? ( (data[55] < (double) 0.5) ? ( (data[37] < (double) 274.5) ? ( (data[30] < (double) 0.9921876192092896) ? ( (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])) ? -0.09565299f : -0.09565219f): -0.09566856f): ( (data[9] < (double) 11.5) ? ( (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ? -0.09565649f : 0.087139666f): ( (data[2] < (double) 2374.5) ? -0.09565274f : -0.09565633f))): 0.033411056f): ( (data[39] < (double) 7.0) ? -0.09566479f : -0.09565275f) );
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {-1,-25,-17,-1,-2,-3,-1,-5,-5,-1,3};
  public static final byte[] GRPSPLIT1 = new byte[] {1,0,0,0};
}
