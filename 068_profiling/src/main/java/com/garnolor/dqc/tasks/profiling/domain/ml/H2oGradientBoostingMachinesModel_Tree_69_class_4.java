/*
 * Walks one fixed decision tree over fdata and returns its leaf value, with GRPSPLIT0 as the
 * category set for fdata[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_69_class_4 {
  static final double score0(double[] fdata) {
    // Any fdata[58] of 0.5 or more returns 0.095685974. Otherwise an fdata[36] of 968.5 or more
    // returns 0.07922091.
    double pred = (double)(fdata[58] < 0.5  ? fdata[36] < 968.5  ? fdata[5] < 4.556636333465576  ? fdata[29] < 0.0195312537252903  ? fdata[5] < 3.0394022464752197  ? -0.09566117F : -0.09565221F : 0.07081394F : !GenModel.bitSetContains(GRPSPLIT0, 3, (int) fdata[49])  ? fdata[27] < 0.01562500186264515  ? -0.0956568F : -0.095653236F : 0.090785846F : 0.07922091F : 0.095685974F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { (byte)1, (byte)-96, (byte)-103, (byte)-111 };
}
