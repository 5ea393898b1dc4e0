/*
 * Keys a fixed decision tree mostly on data[39]. Below 7.5, data[10] and bit-set checks of
 * data[32] and data[33] decide. From 7.5 up to 9.5 the result is 0.09216571. Above that, data[2]
 * and data[7] decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_72_class_15 {
  static final double score0(double[] data) {
    // Example: data[39]=6 with data[10]=1 and data[32] outside GRPSPLIT0 at offset 3 returns
    // 0.07571453, since 6 is not below 5.5. data[39]=8 returns 0.09216571.
    double pred =      (data[39] < 7.5
       ? (data[10] != 2.0
          ? (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[32])
             ? (data[39] < 5.5
                ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[33])
                   ? -0.09566298f
                   : -0.0956573f)
                : 0.07571453f)
             : 0.09478651f)
          : -0.034829646f)
       : (data[39] < 9.5
          ? 0.09216571f
          : (data[2] < 971.5
             ? (data[7] < 1.8191537857055664
                ? (data[4] < 338.5
                   ? -0.09566633f
                   : -0.09565822f)
                : 0.092025094f)
             : -0.07164182f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
      -65,20,10,-32,11,-119,72,53,40,-80,2,
  };
  public static final byte[] GRPSPLIT1 = {
      -1,-65,63,71,-105,-1,-57,-73,-17,28,
  };
}
