/*
 * Maps a row to a leaf of a fixed decision tree; column 6 equal to 3 gives 0.09071584 directly.
 * Otherwise, column 5 at 4.5566 picks between a branch on columns 43 and 31 (GRPSPLIT0, offset 1)
 * and a branch on columns 42 and 47. In the second branch, GRPSPLIT1 (offset 6) is checked before
 * GRPSPLIT2 (offset 0) on the same category code.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_59_class_16 {
  static final double score0(double[] data) {
    double pred = (data[6] != 3.0f ? (data[5] < 4.556636333465576 ? (data[43] < 88.33705139160156 ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31]) ? -0.095653206f : 0.063715376f) : 0.095744535f) : (data[42] < 98.89666748046875 ? (!GenModel.bitSetContains(GRPSPLIT1, 6, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]) ? -0.09574006f : -0.09565586f) : 0.08794628f) : -0.09569771f)) : 0.09071584f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {(byte)255, (byte)239, (byte)223, (byte)221, (byte)255, (byte)247, (byte)127, (byte)191, (byte)183, (byte)223, (byte)1, };
  public static final byte[] GRPSPLIT1 = new byte[] {(byte)51, (byte)32, (byte)50, (byte)216, };
  public static final byte[] GRPSPLIT2 = new byte[] {(byte)255, (byte)255, (byte)253, (byte)255, (byte)255, (byte)7, };
}
