/*
 * Scores a numeric feature row through a fixed decision tree driven by data[41]. A value of
 * exactly 2.0 returns 0.06739098. Otherwise, after bit-set checks on data[49], data[47] and
 * data[48], data[41] is cut at 59.0 and 33.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_72_class_21 {
  static final double score0(double[] data) {
    // Example: data[41]=40, with data[49] outside GRPSPLIT0 and data[47] inside GRPSPLIT1, returns
    // 0.062600166. data[41]=20 gives -0.023513488, and data[41]=60 gives -0.09606137.
    double pred =      (data[41] != 2.0
       ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])
          ? (data[41] < 59.0
             ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
                ? (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[48])
                   ? -0.095695645f
                   : -0.09565428f)
                : (data[41] < 33.5
                   ? -0.023513488f
                   : 0.062600166f))
             : -0.09606137f)
          : 0.079834536f)
       : 0.06739098f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
      0,0,16,0,
  };
  public static final byte[] GRPSPLIT1 = {
      -1,-1,-33,-2,-1,31,
  };
  public static final byte[] GRPSPLIT2 = {
      -1,-1,127,-1,
  };
}
