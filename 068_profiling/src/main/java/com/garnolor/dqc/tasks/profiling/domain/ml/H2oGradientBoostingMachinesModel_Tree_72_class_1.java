/*
 * Scores a numeric feature row through a fixed decision tree led by data[55] and data[3]. Positive
 * leaves come only from data[55] of at least 0.5, or from data[3] of at least 173.5 together with
 * data[30] of at least 0.9902.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_72_class_1 {
  static final double score0(double[] data) {
    // The single bit-set check, on data[32] against GRPSPLIT0 at offset 1, runs only when data[2]
    // is below 171.5. Both leaves it selects are negative.
    double pred =      (data[55] < 0.5
       ? (data[3] < 173.5
          ? (data[43] < 89.84657287597656
             ? (data[10] != 2.0
                ? (data[39] < 401.5
                   ? -0.09565384f
                   : -0.095655166f)
                : (data[37] < 937.5
                   ? -0.09565439f
                   : -0.09569464f))
             : -0.09570346f)
          : (data[30] < 0.9902344942092896
             ? (data[2] < 171.5
                ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[32])
                   ? -0.09565284f
                   : -0.095653646f)
                : -0.095664546f)
             : 0.08013338f))
       : 0.033616602f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
      -1,-1,127,-1,-1,-1,-1,-1,-1,31,
  };
}
