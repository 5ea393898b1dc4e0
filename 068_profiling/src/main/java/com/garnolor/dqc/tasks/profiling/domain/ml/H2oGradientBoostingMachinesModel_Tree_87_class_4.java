/*
 * Returns one decision tree's leaf value. Codes in data[32] not found in GRPSPLIT0 end at once at
 * about -0.0957, and the rest are split on data[36], data[41], data[71], data[10] and data[12].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_87_class_4 {
  static final double score0(double[] data) {
    double pred =      (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[32])
        ? -0.09568145f
        : (data[36] < 968.5
          ? (data[41] < 5.0
            ? (data[71] < 0.5
              ? (data[10] != 2.0
                ? -0.08906822f
                : -0.095652886f)
              : -0.09565308f)
            : (data[36] < 6.5
              ? (data[12] < 3.5
                ? 0.0017905715f
                : 0.0883099f)
              : 0.093955570f))
          : 0.090255946f));
    return pred;
  }
  public static final byte[]  GRPSPLIT0 = new byte[]{-33,59,-81,-2,59,125,-1,-1,-97,-5,31};
}
