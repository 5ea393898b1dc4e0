/*
 * Turns a feature row into one leaf value by descending a fixed decision tree, whose only
 * categorical split tests column 49 in GRPSPLIT0 at offset 3.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_26_class_4 {
  static final double score0(double[] data) {
    // Column 58 at or above 0.5 returns 0.099187456 without further tests. Column 5 is compared
    // twice, at 4.5566 and at 3.0394. With columns 58, 36 and 29 at 0 and column 5 = 2, the result
    // is -0.0963984.
    double pred =  (data[58] < 0.5f ?
                        (data[36] < 968.5f ?
                             (data[5] < 4.556636333465576f ?
                                  (data[29] < 0.0195312537252903f ?
                                       (data[5] < 3.0394022464752197f ? -0.0963984f : -0.09570819f) :
                                       0.071037695f) :
                                  (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[49]) ?
                                       (data[22] < 0.0007416931330226362f ? -0.095875844f : -0.09633803f) :
                                       0.075077035f)) :
                             0.07924489f) :
                        0.099187456f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {85, -128, -103, -103, };
}
