/*
 * Returns one decision tree's leaf value. Its only positive leaves need data[10] != 2.0, data[71]
 * < 0.5, data[16] at or above about 0.0508 and the data[47] code found in GRPSPLIT1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_88_class_13 {
  static final double score0(double[] data) {
    // Among those inputs, data[16] below about 0.0661 gives about 0.0919 and larger values give
    // about 0.0485.
    double pred =      (data[10] != 2.0
        ? (data[71] < 0.5
          ? (data[16] < 0.0507812574505806
            ? (data[41] < 22.5
              ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
                ? -0.09565222f
                : -0.09565224f)
              : (data[37] < 157.5
                ? -0.0956523f
                : -0.09565224f))
            : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
              ? -0.095652625f
              : (data[16] < 0.06610576808452606
                ? 0.091942440f
                : 0.048469870f)))
          : (data[41] < 19.0
            ? -0.09565258f
            : (data[4] < 956.5
              ? -0.09565222f
              : (data[5] < 5.962709426879883
                ? -0.095652185f
                : -0.09565218f))))
        : (data[39] < 7.0
          ? -0.095652536f
          : -0.095652305f));
    return pred;
  }
  /**
   * Both tables are read with offset 0 and are filled when the class initializes, before score0
   * can run.
   */
  public static final byte[]  GRPSPLIT0 = new byte[]{-17,-73,-1,-1,-1,27};
  public static final byte[]  GRPSPLIT1 = new byte[]{1,0,0,0};
}
