/*
 * Checks the truncated data[47] against GRPSPLIT0 and returns 0.05557042 on a match. Otherwise it
 * checks data[49] against GRPSPLIT1 at offset 2 and returns 0.09565529 on a match.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_72_class_18 {
  static final double score0(double[] data) {
    // Without either match, data[55] below 0.5 and data[42] of at least 99.808 give 0.07553632.
    // Every other path is negative.
    double pred =      (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
       ? (!GenModel.bitSetContains(GRPSPLIT1, 2, (int) data[49])
          ? (data[55] < 0.5
             ? (data[42] < 99.80812072753906
                ? (data[10] != 2.0
                   ? -0.09565331f
                   : -0.095653616f)
                : 0.07553632f)
             : -0.0956632f)
          : 0.09565529f)
       : 0.05557042f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
      0,22,0,0,
  };
  public static final byte[] GRPSPLIT1 = {
      17,0,0,72,
  };
}
