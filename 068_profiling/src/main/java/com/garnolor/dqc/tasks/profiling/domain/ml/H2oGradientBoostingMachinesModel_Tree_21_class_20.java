/*
 * Scores one fixed decision tree rooted at a data[59] split. Its right side only compares data[7]
 * with 1.2211147546768188. Its left side mixes bit-set tests on data[33] and data[47] with
 * thresholds on slots 22, 1 and 2.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_21_class_20 {
  static final double score0(double[] data) {
    double pred = ((data[59] < 0.5) ? ((!GenModel.bitSetContains(GRPSPLIT0, 2, (int) data[33])) ? ((data[22] < 0.0011458334047347307) ? ((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ? ((data[1] < 937.5) ? -0.09602537f : -0.0964631f) : ((data[2] < 4994.5) ? -0.095947236f : -0.09633359f)) : -0.09705198f) : 0.09197788f) : ((data[7] < 1.2211147546768188) ? 0.08927214f : 0.13784917f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {-103,-32,-1,-21,-9,-1,-9,-1,-1,7};
  public static final byte[] GRPSPLIT1 = {63,111,-73,-2,-1,7};
}
