/*
 * Scores one row through a fixed decision tree whose leaves are float constants; data[48] and
 * data[47] are cast to int and looked up in the two bitsets, and every other column is compared
 * with a threshold.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_44_class_1 {
  static final double score0(double[] data) {
    // With data[6] equal to 10.0 the result is 0.03524933 regardless of every other column.
    double pred = (data[6] != 10.0 ? (data[3] < 173.5 ? (data[42] < 99.49630737304688 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? -0.09586326f : -0.09567887f) : 0.08674161f) : -0.098241396f) : (data[30] < 0.9960938692092896 ? (data[1] < 232.5 ? (data[10] != 1.0 ? -0.09566875f : -0.09566323f) : -0.09583729f) : 0.046262622f)) : 0.03524933f);
    return pred;
  }

  /**
   * Membership set for data[48], offset 0; GRPSPLIT1 serves data[47].
   */
  public static final byte[] GRPSPLIT0 = 
    {
      0x20, 0x10, (byte)0x88, (byte)0xCE,};

  public static final byte[] GRPSPLIT1 = 
    {
      0x7f, (byte)0xef, (byte)0xf5, (byte)0xfe, (byte)0xff, 
      0x1f,};

}
