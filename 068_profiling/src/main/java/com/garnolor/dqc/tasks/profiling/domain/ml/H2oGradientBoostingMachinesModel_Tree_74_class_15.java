/*
 * Scores a row through a fixed tree whose root sends any data[22] not below 0.0028277048841118813
 * to 0.076063894; below that, data[39] under 7.0 picks the left subtree, and category tests on
 * data[49] and data[48] refine the leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_74_class_15 {
  static final double score0(double[] data) {
    double pred = (data[22] < 0.0028277048841118813) ? ((data[39] < 7.0) ? ((data[10] != 2.0) ? ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])) ? ((data[39] < 3.5) ? -0.09565489f : 0.062174186f) : 0.08628745f) : 0.04504866f) : ((data[2] < 948.5) ? ((data[12] != 2.0) ? ((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48])) ? -0.09565678f : -0.09568113f) : 0.09301659f) : -0.02725306f)) : 0.076063894f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0,0,16,0};
  public static final byte[] GRPSPLIT1 = new byte[]{-1,-33,-33,127};
}
