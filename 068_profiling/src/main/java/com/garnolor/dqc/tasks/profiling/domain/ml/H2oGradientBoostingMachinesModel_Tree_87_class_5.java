/*
 * Scores a single decision tree. A data[47] code found in GRPSPLIT0 yields about 0.0571, while
 * every other input ends in a value near -0.0957 except one leaf of about 0.0912.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_87_class_5 {
  static final double score0(double[] data) {
    // That leaf needs data[10] != 2.0, data[5] >= about 15.23, data[28] < about 0.0508 and
    // data[12] < 2.0.
    double pred =      (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
        ? (data[10] != 2.0
          ? (data[5] < 15.226545333862305
            ? (data[8] < 9.5
              ? (data[9] != 11.0
                ? -0.095652245f
                : -0.0956526f)
              : -0.0956535f)
            : (data[28] < 0.0507812574505806
              ? (data[12] < 2.0
                ? 0.091174275f
                : -0.095652185f)
              : (data[4] < 4778.5
                ? -0.095652215f
                : -0.095652394f)))
          : (data[37] < 937.5
            ? -0.09565234f
            : -0.09565257f))
        : 0.05705475f);
    return pred;
  }
  public static final byte[]  GRPSPLIT0 = new byte[]{0,4,0,0};
}
