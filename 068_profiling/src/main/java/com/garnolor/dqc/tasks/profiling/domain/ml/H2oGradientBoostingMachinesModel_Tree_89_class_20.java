/*
 * Computes one decision tree's leaf value. It tests data[35] against GRPSPLIT0 with offset 12
 * first, and tests data[33] against GRPSPLIT1 with offset 1 deeper down.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_89_class_20 {
  static final double score0(double[] data) {
    // Example: a data[35] miss with data[59] = 1.0 ends at 0.03590357.
    double pred = (GenModel.bitSetContains(GRPSPLIT0, 12, (int) data[35]) ? 0.0956559f : ( data[59] < 0.5 ? ( data[22] < 0.002255859551951289 ? (GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[33]) ? 0.09278362f : ( data[10] != 2.0 ? -0.09565235f : -0.09565267f)) : -0.09565338f) : 0.03590357f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {(byte)43, (byte)144, (byte)20, (byte)8, (byte)72, (byte)114, (byte)133};
  public static final byte[] GRPSPLIT1 = new byte[] {(byte)119, (byte)212, (byte)127, (byte)223, (byte)239, (byte)255, (byte)239, (byte)255, (byte)254, (byte)11};
}
