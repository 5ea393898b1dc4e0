/*
 * Evaluates one fixed regression tree over a feature row, combining numeric thresholds with
 * category sets on data[47] and data[31], and returns the leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_32_class_1 {
  static final double score0(double[] data) {
    // data[42] at or above 99.916061 returns 0.024762567 directly. Below it, a data[47] code that
    // is in GRPSPLIT0 but absent from GRPSPLIT2 still needs data[3] >= 180.5 to reach the positive
    // 0.06541959 leaf.
    double pred = (data[42] < 99.91606140136719f ? (data[37] < 2322.5f ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[7] < 1.1689302921295166f ? -0.10027751f : (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.09586546f : -0.09626061f)) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? (data[3] < 180.5f ? -0.09574056f : 0.06541959f) : 0.0725539f)) : (data[23] < 0.1992187798023224f ? -0.10249263f : -0.09577897f)) : 0.024762567f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{63, -1, -9, -2, -1, 31};
  public static final byte[] GRPSPLIT1 = new byte[]{-1, -1, -1, -3, 127, -1, -1, -2, -2};
  public static final byte[] GRPSPLIT2 = new byte[]{0, 0, 2, 0};
}
