/*
 * Walks one fixed decision tree over fdata and returns its leaf value, using three byte arrays as
 * category sets for fdata[47] and fdata[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_69_class_5 {
  static final double score0(double[] fdata) {
    // fdata[47] is tested twice, against GRPSPLIT0 at the root and against GRPSPLIT2 deeper down.
    // Trace: a code outside GRPSPLIT0 with fdata[10]=1, fdata[16]=0.005 and fdata[28]=0 gives
    // 0.094077334.
    double pred = (double)(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) fdata[47])  ? fdata[10] != 2.0  ? fdata[16] < 0.003906250465661287  ? fdata[16] < 0.0005187988863326609  ? !GenModel.bitSetContains(GRPSPLIT1, 1, (int) fdata[31])  ? -0.09565715F : -0.09565221F : 0.07356119F : fdata[16] < 0.01168823428452015  ? fdata[28] < 0.5000000596046448  ? 0.094077334F : -0.09565228F : !GenModel.bitSetContains(GRPSPLIT2, 0, (int) fdata[47])  ? -0.095652446F : -0.095652305F : fdata[37] < 937.5  ? -0.095653206F : -0.095654495F : 0.060513195F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { (byte)0, (byte)4, (byte)0, (byte)0 };
  public static final byte[] GRPSPLIT1 = { (byte)-1, (byte)-17, (byte)-17, (byte)-9, (byte)-2, (byte)-2, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)3 };
  public static final byte[] GRPSPLIT2 = { (byte)125, (byte)-73, (byte)15, (byte)0 };
}
