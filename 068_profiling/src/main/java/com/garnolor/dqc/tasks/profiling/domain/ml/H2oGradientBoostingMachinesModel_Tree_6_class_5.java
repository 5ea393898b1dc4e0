/*
 * Evaluates one decision tree and returns its leaf value. The data[63] and data[8] thresholds
 * split the input first. The left subtree uses membership tests of data[47] and data[31] in the
 * GRPSPLIT bit sets, while the right subtree uses numeric thresholds on data[11], data[28],
 * data[2] and data[7].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_6_class_5 {
  static final double score0(double[] data) {
    // Example: data[63] = 0, data[8] = 20, data[11] = 20, data[28] = 0.1 and data[2] = 500 return
    // 0.075891264.
    double pred
      = (     (data[63] < 0.5) ? (     (data[8] < 13.0) ? (     (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])) ? -0.09981767f : (     (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])) ? (     (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])) ? -0.097256444f : -0.09770496f) : (     (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[31])) ? -0.09703609f : -0.09677687f))) : (     (data[11] < 13.5) ?  0.16140491f : (     (data[28] < 0.2460937798023224) ? (     (data[2] < 936.5) ?  0.075891264f : -0.097033456f) : (     (data[7] < 1.5446579456329346) ? -0.09723925f : -0.09990387f)))) :  0.14068247f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{127, -33, -9, -1, -1, 31};
  public static final byte[] GRPSPLIT1 = new byte[]{-3, -25, -1, -41, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT2 = new byte[]{-69, -33, -21, -25, -1, 1};
  public static final byte[] GRPSPLIT3 = new byte[]{53, -4, 32, -46, 31, -124, 15, 74, -114, 31, 2};
}
