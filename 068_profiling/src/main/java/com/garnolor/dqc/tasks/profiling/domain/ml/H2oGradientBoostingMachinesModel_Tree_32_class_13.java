/*
 * Returns one regression tree's leaf for a row, splitting first on data[16]. Low values go on to
 * category sets over data[47] and data[31], and high values go on to data[30].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_32_class_13 {
  static final double score0(double[] data) {
    // With data[16] at or above 0.0493164, data[30] below 0.7724611 gives 0.0947373 and higher
    // values fall back to a data[12] test. On the low data[16] side, a data[47] code outside
    // GRPSPLIT0 returns -0.0959461.
    double pred = (data[16] < 0.0493164137005806f ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? -0.0959461f : (data[10] != 2.0f ? (data[42] < 99.90406799316406f ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.095735885f : -0.09566262f) : -0.09578023f) : (data[37] < 937.5f ? -0.09570876f : -0.09578119f))) : (data[30] < 0.7724610567092896f ? 0.0947373f : (data[12] < 4.5f ? -0.095716186f : -0.09566221f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-1, 55, -9, -1, -1, 27};
  public static final byte[] GRPSPLIT1 = new byte[]{-1, -25, -25, -9, -2, -1, -1, -1, -1, -2, 3};
}
