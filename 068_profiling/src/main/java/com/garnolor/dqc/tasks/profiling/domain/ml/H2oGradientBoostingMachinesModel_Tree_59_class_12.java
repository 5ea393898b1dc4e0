/*
 * Selects a leaf of a fixed decision tree from columns 0, 6, 9, 7, 8, 10, 42, 39 and 30 and from
 * column 49's category in GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_59_class_12 {
  static final double score0(double[] data) {
    // For example, column 0 at 700, column 8 at 40 and column 30 at 0.7 fail all three tests and
    // return 0.09566845.
    double pred = (data[0] < 601.5 ? (data[6] < 39.0 ? (data[0] < 300.5 ? (data[9] < 17.5 ? -0.0956598f : -0.09565375f) : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49]) ? -0.095653154f : (data[7] < 1.1628152132034302 ? -0.09565255f : -0.09565336f))) : -0.09572664f) : (data[8] < 33.0 ? (data[10] != 2.0f ? (data[42] < 99.90406799316406 ? (data[39] < 17.5 ? -0.09565365f : -0.09565412f) : -0.09565457f) : -0.095657945f) : (data[30] < 0.5859375596046448 ? 0.036704507f : 0.09566845f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {(byte)253, (byte)239, (byte)253, (byte)254, (byte)15, };
}
