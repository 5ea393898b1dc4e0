/*
 * Computes one decision tree's output from a feature array by nested tests, two of which check
 * whether the data[49] code belongs to GRPSPLIT0 or GRPSPLIT1. A GRPSPLIT0 member returns about
 * 0.0509 directly.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_87_class_2 {
  static final double score0(double[] data) {
    // Example: a non-member with data[12] = 5.0 and data[7] = 1.2 returns about 0.0665.
    double pred =      (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])
        ? (data[12] < 3.5
          ? (data[37] < 2225.0
            ? (data[41] < 57.5
              ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49])
                ? -0.08174768f
                : 0.08490861f)
              : -0.09565513f)
            : (data[23] < 0.007812500931322575
              ? -0.095652215f
              : 0.08716392f))
          : (data[7] < 1.5550948381423950
            ? 0.06650279f
            : (data[7] < 3.005413055419922
              ? -0.095654145f
              : (data[37] < 463.5
                ? -0.09565226f
                : -0.09565218f))))
        : 0.050913423f);
    return pred;
  }
  public static final byte[]  GRPSPLIT0 = new byte[]{0,16,2,0};
  public static final byte[]  GRPSPLIT1 = new byte[]{0,32,16,0};
}
