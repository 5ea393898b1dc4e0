/*
 * Returns a leaf of a fixed decision tree for one row; a miss of data[48] in GRPSPLIT0 returns
 * -0.096561424 at once, and hits are split on data[39] at 22.5, 33.5, 41.0 and 48.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_44_class_21 {
  static final double score0(double[] data) {
    // Example: a hit with data[39]=45 returns 0.09602857, since 45 ≥ 41.0 but < 48.5.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? -0.096561424f : (data[39] < 41.0 ? (data[39] < 33.5 ? (data[39] < 22.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[33]) ? -0.09577569f : 0.0901771f) : 0.05052873f) : -0.09795268f) : (data[39] < 48.5 ? 0.09602857f : (data[38] < 2.5 ? (data[41] < 50.5 ? -0.0013618146f : -0.09988545f) : 0.060737856f))));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = 
    {
      (byte)0xff, 0x2f, (byte)0xef, (byte)0xfe, 0x01,};

  public static final byte[] GRPSPLIT1 = 
    {
      0x63, 0x6e, 0x00, 0x10, (byte)0x95, (byte)0xe7, (byte)0xb2, (byte)0xd0, 0x62, 0x03,};

}
