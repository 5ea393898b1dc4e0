/*
 * Walks one fixed decision tree and returns 0.0, 1.0 or 0.8333333. A data[32] category in
 * GRPSPLIT0 gives 1.0, and data[71] splits the rest. Below 0.5, it runs cuts and the GRPSPLIT1 and
 * GRPSPLIT2 tests on data[45] and data[31]. At 0.5 or more, it needs data[29], data[76] and
 * data[8] to pass before deeper tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_87_class_21 {
  static final double score0(double[] data) {
    // data[40] is compared for equality. Exactly 5 returns 1.0. Other values need a GRPSPLIT3 hit
    // on data[47]; then exactly 3, with low data[75] and data[36], lets data[39] and data[2]
    // decide.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[32]) ? (data[71] < 0.5F ? (data[12] < 1.5F ? (data[74] < 0.5F ? (data[29] < 0.9843751192092896 ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[45]) ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31]) ? 0.0F : (data[59] < 0.5F ? (data[41] < 20.0F ? 0.0F : (data[41] < 34.5F ? 0.0F : 0.8333333F)) : 0.0F)))) : 1.0F) : (data[1] < 1330.0F ? 0.0F : (data[28] < 0.0937500074505806 ? (data[1] < 2174.5F ? 1.0F : 0.0F) : 0.0F))) : (data[29] < 0.4296875596046448 ? 0.0F : (data[76] < 0.5F ? (data[8] < 6.5F ? (data[41] < 39.0F ? (data[40] != 5.0F ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? 0.0F : (data[75] < 0.5F ? (data[36] < 1.5F ? (data[40] != 3.0F ? 0.0F : (data[39] < 26.5F ? 1.0F : (data[2] < 225.0F ? 0.0F : 1.0F))) : 0.0F) : 1.0F)) : 1.0F) : (data[7] < 1.0991978645324707 ? (data[73] < 0.5F ? (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[48]) ? 0.0F : 1.0F) : 1.0F) : 1.0F)) : 0.0F) : 0.0F))) : 1.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {0, 64, 0, 16};
  public static final byte[] GRPSPLIT1 = new byte[] {1, 0, 0, 0};
  public static final byte[] GRPSPLIT2 = new byte[] {1, 0, 0, 0};
  public static final byte[] GRPSPLIT3 = new byte[] {1, 0, 0, 0};
  public static final byte[] GRPSPLIT4 = new byte[] {1, 0, 0, 0};
}
