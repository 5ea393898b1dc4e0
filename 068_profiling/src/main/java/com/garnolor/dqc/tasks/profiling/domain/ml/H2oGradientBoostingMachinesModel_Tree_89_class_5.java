/*
 * Computes one decision tree's leaf value through three category-set tests. data[48] is checked
 * against GRPSPLIT0 first, then data[47] against GRPSPLIT1, and deep on the fallback branch
 * data[31] against GRPSPLIT2 with offset 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_89_class_5 {
  static final double score0(double[] data) {
    // Example: a data[48] miss and a data[47] hit, with data[5] = 20, data[28] = 0.01 and data[30]
    // = 0.9, reach 0.09565298.
    double pred = (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? 0.09461474f : (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? ( data[5] < 15.226545333862305 ? ( data[8] < 9.5 ? ( data[9] != 11.0 ? -0.09565224f : -0.0956525f) : -0.09565317f) : ( data[28] < 0.0507812574505806 ? ( data[30] < 0.8203126192092896 ? -0.095652185f : 0.09565298f) : ( data[37] < 4842.5 ? -0.09565219f : -0.09565233f))) : ( data[2] < 390.5 ? (GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]) ? -0.09565231f : -0.09565226f) : -0.09565262f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {(byte)80, (byte)2, (byte)136, (byte)30};
  public static final byte[] GRPSPLIT1 = new byte[] {(byte)255, (byte)123, (byte)255, (byte)254, (byte)255, (byte)31};
  public static final byte[] GRPSPLIT2 = new byte[] {(byte)255, (byte)247, (byte)255, (byte)255, (byte)254, (byte)255, (byte)255, (byte)3};
}
