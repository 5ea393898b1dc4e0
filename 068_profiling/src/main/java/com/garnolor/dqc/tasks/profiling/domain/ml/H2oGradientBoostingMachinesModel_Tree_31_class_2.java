/*
 * Evaluates one fixed regression tree over a feature row and returns its leaf value; GRPSPLIT0 and
 * GRPSPLIT1 are category sets tested against the truncated code in data[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_31_class_2 {
  static final double score0(double[] data) {
    // Example: data[56] = 1.0 fails the 0.5 test and returns 0.09659934 at once. With data[56] =
    // 0, data[12] = 8 and a data[49] code outside GRPSPLIT0, the data[12] != 8.0 test is false and
    // the result is -0.09566773.
    double pred = (data[56] < 0.5f ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? (data[12] < 5.5f ? (data[12] < 3.5f ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]) ? -0.09642529f : -0.09582231f) : (data[30] < 0.4218750596046448f ? 0.06477443f : -0.09573756f)) : (data[12] != 8.0f ? -0.09734393f : -0.09566773f)) : 0.04056829f) : 0.09659934f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0, 16, 2, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{-3, -1, -17, -2, 15};
}
