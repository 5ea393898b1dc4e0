/*
 * Evaluates one boosted tree on the feature array. data[0] is tested at 601.5 and again at 300.5
 * inside the lower branch, and data[8] is likewise tested more than once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_67_class_12 {
  static final double score0(double[] data) {
    // Example: data[0] = 700, data[8] = 40 and data[1] = 500 take the right-hand branches and
    // return 0.09140239.
    double pred = (data[0] < (double)601.5f ? (data[6] < (double)39.0f ? (data[0] < (double)300.5f ? (data[9] < (double)17.5f ? -0.09565527f : -0.09565291f) : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? -0.095652446f : (data[7] < (double)1.1628152132034302f ? -0.095652275f : -0.0956525f))) : -0.09567145f) : (data[8] < (double)33.0f ? (data[10] != 2.0f ? (data[9] < (double)11.5f ? (data[8] < (double)5.5f ? -0.09565285f : -0.09565299f) : (data[8] < (double)2.5f ? -0.095653f : -0.09565249f)) : -0.09565462f) : (data[1] < (double)997.5f ? 0.09140239f : 0.05226351f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { -3,-17,-3,-2,15 };
}
