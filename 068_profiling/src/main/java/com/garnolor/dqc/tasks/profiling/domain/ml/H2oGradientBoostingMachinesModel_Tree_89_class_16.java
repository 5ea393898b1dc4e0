/*
 * Computes one decision tree's output for a row. The root test sends data[6] = 3.0 straight to a
 * leaf. Otherwise, splits on data[5], data[43] and data[42], plus set membership of data[31] and
 * data[47], pick among the remaining leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_89_class_16 {
  static final double score0(double[] data) {
    // The second argument to bitSetContains is an offset, so GRPSPLIT1 is read with offset 6 while
    // GRPSPLIT2 is read with offset 0, even though both test data[47].
    double pred = ( data[6] != 3.0 ? ( data[5] < 4.556636333465576 ? ( data[43] < 88.33705139160156 ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? ( data[36] < 398.0 ? -0.09565221f : -0.095652185f) : 0.06974077f) : 0.09565481f) : ( data[42] < 98.89666748046875 ? (!GenModel.bitSetContains(GRPSPLIT1, 6, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -0.095654234f : -0.095652364f) : 0.091537714f) : -0.0956534f)) : 0.067412235f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {(byte)255, (byte)239, (byte)191, (byte)253, (byte)215, (byte)251, (byte)127, (byte)255, (byte)255, (byte)223, (byte)3};
  public static final byte[] GRPSPLIT1 = new byte[] {(byte)43, (byte)32, (byte)18, (byte)12, (byte)4};
  public static final byte[] GRPSPLIT2 = new byte[] {(byte)255, (byte)255, (byte)253, (byte)255, (byte)255, (byte)7};
}
