/*
 * Walks one fixed decision tree over fdata and returns its leaf value. GRPSPLIT0 and GRPSPLIT1 are
 * the category sets for fdata[45] and fdata[44].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_69_class_8 {
  static final double score0(double[] fdata) {
    // When fdata[45] is outside GRPSPLIT0 and fdata[10] is exactly 2.0, only fdata[37] against
    // 937.5 decides the leaf.
    double pred = (double)(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) fdata[45])  ? fdata[10] != 2.0  ? !GenModel.bitSetContains(GRPSPLIT1, 0, (int) fdata[44])  ? fdata[9] < 11.5  ? fdata[9] < 8.5  ? -0.095652364F : -0.09565333F : fdata[5] < 15.226545333862305  ? -0.09565327F : -0.095652394F : 0.0956527F : fdata[37] < 937.5  ? -0.095653266F : -0.09565456F : 0.09565412F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { (byte)32, (byte)-60, (byte)4, (byte)0 };
  public static final byte[] GRPSPLIT1 = { (byte)0, (byte)8, (byte)3, (byte)0 };
}
