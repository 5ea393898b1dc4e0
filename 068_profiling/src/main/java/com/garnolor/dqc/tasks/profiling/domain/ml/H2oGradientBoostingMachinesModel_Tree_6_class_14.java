/*
 * Walks one fixed decision tree over fdata and returns its leaf value. Three byte arrays are
 * category sets, two for fdata[47] and one for fdata[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_6_class_14 {
  static final double score0(double[] fdata) {
    // Trace: fdata[76]=0, fdata[41]=30 and fdata[39]=40 give 0.17703362. Any fdata[76] of 0.5 or
    // more gives 0.15029398 at once.
    double pred = (double)(fdata[76] < 0.5  ? fdata[41] < 27.0  ? fdata[71] < 0.5  ? !GenModel.bitSetContains(GRPSPLIT0, 1, (int) fdata[47])  ? !GenModel.bitSetContains(GRPSPLIT1, 1, (int) fdata[31])  ? -0.09763744F : -0.09702955F : !GenModel.bitSetContains(GRPSPLIT2, 0, (int) fdata[47])  ? -0.09707196F : -0.09685549F : 0.022498276F : fdata[39] < 45.5  ? 0.17703362F : fdata[36] != 3.0  ? fdata[2] < 406.5  ? -0.1022374F : -0.09716741F : 0.033818163F : 0.15029398F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { (byte)-97, (byte)-75, (byte)74, (byte)63, (byte)-1, (byte)15 };
  public static final byte[] GRPSPLIT1 = { (byte)-3, (byte)-1, (byte)-1, (byte)-34, (byte)-1, (byte)-1, (byte)-2, (byte)-1, (byte)-1, (byte)-2, (byte)3 };
  public static final byte[] GRPSPLIT2 = { (byte)-55, (byte)-67, (byte)-21, (byte)-59, (byte)75, (byte)29 };
}
