/*
 * Walks one row through a fixed decision tree that splits first on data[9] at 44.5, then on
 * data[25] and data[21]. Three bitset tests, on data[47] and data[48] (both offset 0) and on
 * data[31] (offset 1), choose the leaves on the deepest left path.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_44_class_3 {
  static final double score0(double[] data) {
    // Example: data[9]=40 and data[25]=0.5 reach the data[9] < 37.0 test, fail it and return
    // 0.085916154; data[9] ≥ 44.5 with data[7] ≥ 1.5968 returns 0.061709147.
    double pred = (data[9] < 44.5 ? (data[25] < 0.2431640923023224 ? (data[21] < 0.5000000596046448 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? -0.09568427f : -0.09567444f) : (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]) ? -0.09567342f : -0.09565357f)) : -0.09621256f) : (data[9] < 37.0 ? (data[3] < 101.5 ? (data[8] < 15.5 ? -0.095677204f : -0.09565756f) : 0.039571106f) : 0.085916154f)) : (data[7] < 1.5968422889709473 ? (data[27] < 0.9006719589233398 ? -0.0014346249f : -0.095799744f) : 0.061709147f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = 
    {
      0x7f, (byte)0xf7, (byte)0xff, (byte)0xfc, (byte)0xE7, 
      0x1f,};

  /**
   * Bitset for data[48], offset 0.
   */
  public static final byte[] GRPSPLIT1 = 
    {
      (byte)0xbe, (byte)0xff, (byte)0xff, 0x7f,};

  public static final byte[] GRPSPLIT2 = 
    {
      (byte)0xfd, (byte)0xef, 0x6f, (byte)0xbf, (byte)0xf8, 
      (byte)0xdf, (byte)0xff, (byte)0xfe, (byte)0xff, (byte)0xff, 0x03,};

}
