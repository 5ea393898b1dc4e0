/*
 * Chooses one of eleven float leaves for a feature row of at least 48 entries, first splitting on
 * data[26] at about 0.1841, then on thresholds, one equality test and a set test on (int)
 * data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_84_class_10 {
  static final double score0(double[] data) {
    // Example: data[26] = 0.5 and data[1] = 100 give 0.073735185; on that side data[30] is tested
    // twice, at about 0.6202 and then about 0.2907.
    double pred = ( (data[26] < (double) 0.1840820610523224) ? ( (data[10] != (double) 2.0) ? ( (data[8] != (double) 10.0) ? ( (data[9] < (double) 49.5) ? ( (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? -0.09565236f : -0.095652506f): -0.0956526f): 0.037543762f): ( (data[37] < (double) 886.5) ? -0.09565338f : -0.09565271f)): ( (data[1] < (double) 222.5) ? 0.073735185f : ( (data[30] < (double) 0.6202446222305298) ? ( (data[4] < (double) 913.5) ? -0.09565265f : ( (data[30] < (double) 0.29067739844322205) ? -0.09565218f : -0.09565219f)): 0.08306544f)) );
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {-17,119,-17,-1,-1,31};
}
