/*
 * Scores one row with a fixed decision tree; GRPSPLIT0 tests data[47] at offset 0 and GRPSPLIT1
 * tests data[31] at offset 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_62_class_1 {
  static final double score0(double[] data) {
    // For data[47] members, data[37] is split three ways: below 485.5, from 485.5 up to 529.5, and
    // 529.5 or more; e.g. data[37]=500 returns 0.09109133.
    double pred = data[8] != 10.0 ? (data[37] < 2322.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[2] < 558.0 ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.09565566F : -0.095668964F) : -0.09574486F) : (data[37] < 485.5 ? (data[42] < 97.8892593383789 ? 0.0029222437F : -0.09591683F) : (data[37] < 529.5 ? 0.09109133F : -0.09569244F))) : (data[23] < 0.1406250149011612 ? -0.0958081F : -0.09566003F)) : (data[1] < 997.5 ? -0.09565477F : 0.09185491F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {63, -9, -9, -2, -1, 31};
  public static final byte[] GRPSPLIT1 = {-1, -1, -1, -1, 127, -65, -1, -2, -2};

}
