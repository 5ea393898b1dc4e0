/*
 * Computes one regression tree's leaf for a row; membership of the data[47] code in GRPSPLIT0
 * chooses between a wholly negative subtree and a data[50] split.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_32_class_11 {
  static final double score0(double[] data) {
    // With the data[47] code in GRPSPLIT0, data[50] = 0 gives 0.014106969 and data[50] = 1 gives
    // 0.095937274. Codes outside the set always return a negative value.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[43] < 99.90235137939453f ? (data[10] != 2.0f ? (data[5] < 15.226545333862305f ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.095794186f : -0.095663615f) : (data[1] < 1329.5f ? -0.095682f : -0.09575197f)) : (data[37] < 937.5f ? -0.0957085f : -0.09584531f)) : -0.095928684f) : (data[50] < 0.5f ? 0.014106969f : 0.095937274f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{-3, -25, -17, -1, -2, -1, -1, -1, -1, -1, 3};
}
