/*
 * Scores a numeric feature row through a fixed decision tree whose first split is data[3] at 86.5.
 * The lower side refines with bit-set checks of data[47] and data[48] against GRPSPLIT0, GRPSPLIT1
 * and GRPSPLIT2, and every leaf there is negative. The upper side tests data[28], data[37],
 * data[4] and data[5], and holds the only positive leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_72_class_10 {
  static final double score0(double[] data) {
    // Example: data[3]=100, data[28]=1.0, data[4]=300 and data[5]=20 return 0.016782427. Raising
    // data[5] to 30 gives -0.09565405.
    double pred =      (data[3] < 86.5
       ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
          ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[48])
             ? (data[50] < 0.5
                ? (data[8] < 8.5
                   ? -0.09565336f
                   : -0.09565523f)
                : -0.095652185f)
             : -0.09565275f)
          : (data[37] < 313.5
             ? (data[37] < 77.0
                ? (data[3] < 47.5
                   ? -0.095652305f
                   : -0.09565256f)
                : (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47])
                   ? -0.06773763f
                   : -0.09565233f))
             : (data[2] < 4855.5
                ? (data[10] != 1.0
                   ? -0.09565229f
                   : -0.095652215f)
                : -0.09565253f)))
       : (data[28] < 0.9902344942092896
          ? (data[37] < 486.5
             ? (data[6] < 9.5
                ? (data[39] < 25.5
                   ? -0.0956522f
                   : -0.09565239f)
                : -0.095654175f)
             : (data[29] < 0.6875001192092896
                ? -0.09565264f
                : -0.09565315f))
          : (data[4] < 207.5
             ? 0.07159344f
             : (data[5] < 29.913822174072266
                ? 0.016782427f
                : -0.09565405f))));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
      127,-9,-19,-2,-17,31,
  };
  public static final byte[] GRPSPLIT1 = {
      -1,-9,-1,-1,
  };
  /**
   * Checked against the same data[47] value as GRPSPLIT0 but at offset 1. It is reached only when
   * that value is in GRPSPLIT0 and data[37] lies in [77, 313.5).
   */
  public static final byte[] GRPSPLIT2 = {
      -1,-1,-1,-1,-1,15,
  };
}
