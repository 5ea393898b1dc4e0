/*
 * Scores one row with a fixed decision tree that cuts data[39] into intervals at 4.5, 6.5, 8.5,
 * 11.5 and 17.5 before reading data[7] and data[4].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_44_class_15 {
  static final double score0(double[] data) {
    // Example: data[39]=10.0 lies between 8.5 and 11.5 and returns 0.10817171; the GRPSPLIT0 test
    // on data[31] (offset 3) is reached only below 4.5.
    double pred = (data[39] < 11.5 ? (data[39] < 8.5 ? (data[39] < 6.5 ? (data[39] < 4.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[31]) ? -0.016950369f : -0.06977155f) : 0.100905865f) : -0.08850922f) : 0.10817171f) : (data[39] < 17.5 ? -0.08786486f : (data[7] < 1.558366060256958 ? (data[4] < 429.5 ? -0.095952f : (data[7] < 1.10098135471344 ? -0.095670246f : -0.09573192f)) : 0.0896981f)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = 
    {
      (byte)0x97, 0x0c, 0x0c, (byte)0xf9, 0x24, (byte)0xf8, 0x30, 0x6c, (byte)0x98, 0x61,};
}
