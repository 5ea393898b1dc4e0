/*
 * Computes one decision tree's leaf value, returning 0.10238468 at once when data[42] is 99.916 or
 * above. Below that, data[3] picks between a subtree using sets on data[48] and data[49] and one
 * using a set on data[32] with offset 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_8_class_1 {
  static final double score0(double[] data) {
    // Example: data[42] = 50 and data[3] = 100, with a data[48] level in GRPSPLIT0, give
    // 0.18982469.
    double pred = ( data[42] < 99.91606140136719 ? ( data[3] < 173.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? ( data[39] < 397.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]) ? -0.09683044f : -0.09836982f) : -0.106758125f) : 0.18982469f) : ( data[30] < 0.9902344942092896 ? (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[32]) ? ( data[4] < 374.5 ? -0.09682878f : -0.09838273f) : -0.10013064f) : 0.15066269f)) : 0.10238468f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {(byte)64, (byte)16, (byte)136, (byte)78};
  public static final byte[] GRPSPLIT1 = new byte[] {(byte)255, (byte)255, (byte)183, (byte)255, (byte)7};
  public static final byte[] GRPSPLIT2 = new byte[] {(byte)247, (byte)255, (byte)255, (byte)223, (byte)255, (byte)255, (byte)255, (byte)255, (byte)255, (byte)255, (byte)7};
}
