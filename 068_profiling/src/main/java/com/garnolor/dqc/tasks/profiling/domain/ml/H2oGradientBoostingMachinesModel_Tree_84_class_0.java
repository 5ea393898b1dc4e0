/*
 * Picks one of seven float leaves for a feature row of at least 48 entries from thresholds, one
 * equality test and a set test on (int) data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_84_class_0 {
  static final double score0(double[] data) {
    // Example: data[22] = 0 and data[9] = 50 fall between 44.5 and 52.5 and give 0.085666284.
    double pred = ( (data[22] < (double) 0.005578150041401386) ? ( (data[9] < (double) 52.5) ? ( (data[9] < (double) 44.5) ? ( (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? ( (data[12] != (double) 4.0) ? -0.09565251f : 0.049232762f): 0.09565355f): 0.085666284f): ( (data[2] < (double) 446.5) ? -0.09566564f : 0.09039846f)): 0.07184061f );
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {0,33,0,50};
}
