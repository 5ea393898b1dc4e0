/*
 * Chooses a leaf of a fixed decision tree; column 6 equal to 8 sends the row to a single test on
 * column 2 at 83.5. Otherwise, column 56, then the categories of columns 48, 47 and 49 in
 * GRPSPLIT0, GRPSPLIT1 and GRPSPLIT2 (offset 4), and then column 39 pick the value.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_59_class_2 {
  static final double score0(double[] data) {
    double pred = (data[6] != 8.0f ? (data[56] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? (data[39] < 12.5 ? -0.095659256f : -0.09571795f) : (!GenModel.bitSetContains(GRPSPLIT2, 4, (int)data[49]) ? -0.09566585f : 0.08639178f)) : 0.09035381f) : 0.095687f) : (data[2] < 83.5 ? -0.09566935f : 0.06346878f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {(byte)96, (byte)66, (byte)152, (byte)22, };
  public static final byte[] GRPSPLIT1 = new byte[] {(byte)255, (byte)255, (byte)255, (byte)250, (byte)255, (byte)31, };
  public static final byte[] GRPSPLIT2 = new byte[] {(byte)73, (byte)167, (byte)220, (byte)106, };
}
