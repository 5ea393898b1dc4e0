/*
 * Scores a row through a fixed tree; its one category split reads data[47] against GRPSPLIT0 with
 * offset 8, and a data[22] value not below 0.002379598794505 returns 0.081072256 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_74_class_0 {
  static final double score0(double[] data) {
    double pred = (data[22] < 0.002379598794505) ? ((data[12] < 7.5) ? ((data[7] < 3.11018967628479) ? ((!GenModel.bitSetContains(GRPSPLIT0, 8, (int) data[47])) ? ((data[10] < 1.5) ? -0.095652826f : -0.095653795f) : 0.09499159f) : 0.08769327f) : ((data[7] < 3.444169759750366) ? -0.09565239f : -0.0572927f)) : 0.081072256f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{33,-128,58,30,24};
}
