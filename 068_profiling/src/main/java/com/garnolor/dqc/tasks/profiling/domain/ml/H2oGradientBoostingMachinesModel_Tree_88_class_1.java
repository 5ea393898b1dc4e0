/*
 * Returns one decision tree's leaf value. A data[55] value >= 0.5 yields about 0.0393 directly,
 * and the rest of the tree splits on data[3], data[37], data[23], data[30] and data[2] and on
 * membership of the data[47] and data[32] codes.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_88_class_1 {
  static final double score0(double[] data) {
    // data[3] == 1.0 is caught only when data[3] < 173.5, giving about -0.0957.
    double pred =      (data[55] < 0.5
        ? (data[3] < 173.5
          ? (data[3] != 1.0
            ? (data[37] < 2342.0
              ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
                ? -0.095652245f
                : -0.09565265f)
              : (data[23] < 0.6015625596046448
                ? -0.09566222f
                : -0.09565254f))
            : -0.09566168f)
          : (data[30] < 0.9902344942092896
            ? (data[2] < 171.5
              ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[32])
                ? -0.095652334f
                : -0.09565237f)
              : -0.09565586f)
            : 0.08258913f))
        : 0.039308045f);
    return pred;
  }
  public static final byte[]  GRPSPLIT0 = new byte[]{-41,95,-65,-1,-1,7};
  public static final byte[]  GRPSPLIT1 = new byte[]{-1,-1,127,-1,-1,-1,-1,-1,-1,31};
}
