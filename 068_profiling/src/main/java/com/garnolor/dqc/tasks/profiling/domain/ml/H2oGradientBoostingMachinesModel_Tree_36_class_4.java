/*
 * Scores a feature row through one fixed tree in which data[31] is tested against two different
 * category sets: first GRPSPLIT0 at offset 23, then GRPSPLIT1 at offset 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_36_class_4 {
  static final double score0(double[] data) {
    // If data[31] is in GRPSPLIT0, this returns 0.09946186 at once. Otherwise, data[41] = 20 and
    // data[39] = 10 give 0.07285918.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 23, (int) data[31]))
                      ? (data[41] < 11.0)
                          ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31])) ? (float) -0.09581502
                          : (data[82] < 0.5) ? (data[5] < 15.202289581298828) ? (float) -0.095747225 : (float) -0.0956786 : (float) 0.050272662
                          : (data[39] < 29.5) ? (float) 0.07285918
                          : (data[28] < 0.0351562537252903) ? (data[7] < 1.071800708770752) ? (float) -0.09569889 : (float) -0.09589676
                          : (float) 0.07529209
                      : (float) 0.09946186;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-123, 0, 0, 0, 0, 0, 13};
  public static final byte[] GRPSPLIT1 = new byte[]{-1, -33, -81, -21, -81, -9, -3, 126, -17, -1, 7};
}
