/*
 * Walks one fixed decision tree over fdata and returns its leaf value, with GRPSPLIT0 as the
 * category set for fdata[34].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_6_class_15 {
  static final double score0(double[] fdata) {
    // An fdata[10] of exactly 2.0 goes straight to the fdata[1] split, where 500 gives 0.11535071
    // and 1000 gives 0.08123528.
    double pred = (double)(fdata[10] != 2.0  ? fdata[22] < 0.002843156922608614  ? !GenModel.bitSetContains(GRPSPLIT0, 1, (int) fdata[34])  ? fdata[12] != 4.0  ? fdata[67] < 0.5  ? -0.09756112F : -0.10035463F : 0.12811984F : 0.14033756F : 0.09322521F : fdata[1] < 942.5  ? 0.11535071F : 0.08123528F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { (byte)-105, (byte)94, (byte)84, (byte)98, (byte)114, (byte)1, (byte)-22, (byte)111, (byte)-62, (byte)34 };
}
