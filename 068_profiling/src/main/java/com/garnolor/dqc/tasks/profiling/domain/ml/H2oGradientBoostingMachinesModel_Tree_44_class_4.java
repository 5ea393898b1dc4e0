/*
 * Scores one row with a fixed decision tree whose root checks data[31] against GRPSPLIT0 with
 * offset 23; a hit returns 0.09750425 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_44_class_4 {
  static final double score0(double[] data) {
    // On a miss, data[12] at 5.5 splits the rest; at or above 5.5, only data[37] below 430.5 gives
    // the positive leaf 0.092151545. GRPSPLIT1 tests data[49], and GRPSPLIT2 tests data[47] with
    // offset 2.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 23, (int) data[31]) ? (data[12] < 5.5 ? (data[4] < 3957.0 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]) ? (data[43] < 98.66072082519531 ? -0.07192032f : -0.09586305f) : 0.08149401f) : (data[1] < 821.5 ? 0.0771131f : (!GenModel.bitSetContains(GRPSPLIT2, 2, (int) data[47]) ? -0.09566909f : -0.09570171f))) : (data[37] < 430.5 ? 0.092151545f : -0.09566538f)) : 0.09750425f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = 
    {
      (byte)0x85, 0x00, 0x00, 0x00, 0x00, 0x00, 0x0d,};

  public static final byte[] GRPSPLIT1 = 
    {
      0x00, 0x00, (byte)0x90, 0x00,};

  public static final byte[] GRPSPLIT2 = 
    {
      0x7b, (byte)0xbf, (byte)0xff, (byte)0xff, 0x07,};

}
