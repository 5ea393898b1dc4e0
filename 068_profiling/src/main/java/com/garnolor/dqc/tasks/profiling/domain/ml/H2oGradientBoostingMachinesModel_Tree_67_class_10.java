/*
 * Computes one tree's contribution for the given features by combining exact-value checks on
 * data[8] and data[9] with a bitset test on data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_67_class_10 {
  static final double score0(double[] data) {
    // Example: with data[8] ≠ 11 and data[47] outside GRPSPLIT0, data[9] = 39 and data[1] = 100
    // give 0.09566952, the only positive leaf under the data[9] < 44.5 split.
    double pred = (data[8] != 11.0f ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[9] < (double)44.5f ? (data[9] != 39.0f ? (data[10] < (double)1.5f ? -0.09565383f : -0.09565488f) : (data[1] < (double)357.5f ? 0.09566952f : -0.09565273f)) : (data[37] < (double)313.5f ? -0.09566428f : (data[24] < (double)0.5625000596046448f ? -0.09565296f : -0.09565219f))) : (data[50] < 0.5f ? 0.04637512f : -0.0956522f)) : 0.08371986f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 0,0,16,0 };
}
