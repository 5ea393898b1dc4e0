/*
 * Walks one fixed decision tree over fdata and returns its leaf value. Four byte arrays act as
 * category sets: two are tested on fdata[47] and two on fdata[31], each value first cast to int.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_6_class_0 {
  static final double score0(double[] fdata) {
    // Trace: fdata[47] outside GRPSPLIT0, fdata[7]=4.0 and fdata[37]=500 give 0.16890985. Changing
    // fdata[7] to 2.5 gives -0.10419243 instead.
    double pred = (double)(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) fdata[47])  ? fdata[7] < 3.1884660720825195  ? fdata[7] < 2.0426111221313477  ? !GenModel.bitSetContains(GRPSPLIT1, 1, (int) fdata[31])  ? !GenModel.bitSetContains(GRPSPLIT2, 0, (int) fdata[47])  ? -0.09801091F : -0.09745336F : !GenModel.bitSetContains(GRPSPLIT3, 0, (int) fdata[31])  ? -0.09704545F : -0.09680698F : -0.10419243F : fdata[37] < 820.5  ? 0.16890985F : -0.09793004F : 0.1501096F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { (byte)0, (byte)33, (byte)0, (byte)58 };
  public static final byte[] GRPSPLIT1 = { (byte)-3, (byte)-17, (byte)-1, (byte)-34, (byte)-2, (byte)-1, (byte)-2, (byte)-1, (byte)-1, (byte)-2, (byte)3 };
  public static final byte[] GRPSPLIT2 = { (byte)63, (byte)-1, (byte)-73, (byte)126, (byte)-2, (byte)31 };
  public static final byte[] GRPSPLIT3 = { (byte)-75, (byte)-20, (byte)32, (byte)-46, (byte)31, (byte)-60, (byte)15, (byte)74, (byte)-114, (byte)27 };
}
