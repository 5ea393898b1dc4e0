/*
 * Returns one tree's leaf, splitting first on data[0] at 601.5: below it, numeric tests on
 * data[30], data[27], data[0] and data[7] apply; above it, a set test on data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_41_class_10 {
  static final double score0(double[] data) {
    // The only positive leaf, 0.09016042, needs data[0] < 601.5, data[30] not below
    // 0.5214844346046448 and data[3] not below 82.0.
    double pred = data[0] < 601.5 ? (data[30] < 0.5214844346046448 ? (data[27] < 0.9960938692092896 ? (data[0] < 317.0 ? -0.09569383F : (data[7] < 1.1098090410232544 ? -0.09565447F : -0.095671296F)) : -0.095928036F) : (data[3] < 82.0 ? -0.067785405F : 0.09016042F)) : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[50] < 0.5 ? -0.095808305F : -0.0956551F) : (data[20] < 0.1523437649011612 ? (data[10] != 2.0 ? (data[43] < 99.77679443359375 ? -0.09567093F : -0.09568198F) : -0.09568978F) : -0.09608508F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-1, -1, -49, -1, -1, 31};
}
