/*
 * Maps one feature row to a single leaf value through a nested conditional tree. Beyond the first
 * split on data[24], every branch is chosen by a categorical membership test. These tests pass
 * GenModel.bitSetContains one of the GRPSPLIT byte arrays, a bit offset, and the feature truncated
 * to int.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_12_class_22 {
  static final double score0(double[] data) {
    // Any data[24] at or above about 0.744, or NaN, skips all bit-set tests and returns
    // 0.11677976. Below that threshold, the row lands on one of several leaves near -0.096, chosen
    // by its levels in data[31], data[47] and data[32].
    double pred = (data[24] < 0.7441407442092896f ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? (data[39] < 9.5f ? -0.09705653f : (data[7] < 1.28125f ? -0.097164646f : -0.09643663f)) : (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47]) ? (data[22] < 0.001099246321246028f ? -0.096603714f : -0.09724975f) : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? -0.09624637f : -0.096099764f))) : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[31]) ? (!GenModel.bitSetContains(GRPSPLIT5, 1, (int) data[32]) ? (!GenModel.bitSetContains(GRPSPLIT6, 1, (int) data[31]) ? -0.0961373f : -0.09614557f) : -0.09611908f) : -0.09603685f)) : 0.11677976f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {
          -3, -17, -1, -10, -2, -1, -2, -1, -1, -2, 3
  };
  public static final byte[] GRPSPLIT1 = {
          63, 127, -73, 126, -2, 31
  };
  public static final byte[] GRPSPLIT2 = {
          -1, -11, -18, -1, -1, 3
  };
  public static final byte[] GRPSPLIT3 = {
          -1, -3, -17, -1, -1, 7
  };
  /**
   * Tested against data[31] with offset 0. A set bit ends that branch at -0.09603685, so GRPSPLIT5
   * and GRPSPLIT6 are never consulted.
   */
  public static final byte[] GRPSPLIT4 = {
          53, -24, -96, -110, 31, -60, 15, 74, -114, 27, 2
  };
  public static final byte[] GRPSPLIT5 = {
          125, -10, -97, -1, 95, -1, -1, -1, -1, 63
  };
  public static final byte[] GRPSPLIT6 = {
          -3, -5, -1, -1, -1, -5, -1, -1, -1, -50, 1
  };
}
