/*
 * Scores one row by a fixed tree: an equality test on data[6] at the root, then nested bit-set
 * tests on data[47], data[31], data[49] and data[32], finished by numeric thresholds. It returns
 * the leaf constant it reaches.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_12_class_9 {
  static final double score0(double[] data) {
    // Only a data[6] of exactly 29 returns 0.10814053; NaN compares as unequal and descends the
    // left side. Example: data[47] in GRPSPLIT0 and GRPSPLIT6, with data[1]=400 and data[12]=5,
    // gives -0.096077874.
    double pred = (data[6] != 29.0f ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[49]) ? -0.09704614f : -0.09669301f) : (data[23] < 0.1875000298023224f ? -0.09674882f : -0.096313454f)) : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[31]) ? (!GenModel.bitSetContains(GRPSPLIT5, 1, (int) data[32]) ? -0.09614362f : -0.0961222f) : -0.096047886f)) : (!GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[47]) ? (data[77] < 0.5f ? -0.09614718f : (data[8] < 15.5f ? -0.0961099f : -0.09610346f)) : (data[1] < 371.5f ? -0.09603248f : (data[12] < 4.5f ? -0.09607003f : -0.096077874f)))) : 0.10814053f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {
          -97, -75, 66, 63, -1, 15
  };
  public static final byte[] GRPSPLIT1 = {
          -3, -17, -1, -10, -2, -1, -2, -1, -1, -2, 3
  };
  public static final byte[] GRPSPLIT2 = {
          63, 127, -73, 126
  };
  public static final byte[] GRPSPLIT3 = {
          -1, -9, -73, -1, 1
  };
  public static final byte[] GRPSPLIT4 = {
          53, -20, -96, -110, 31, -124, 15, 74, -114, 27, 2
  };
  public static final byte[] GRPSPLIT5 = {
          125, -2, -97, -1, 95, -1, -1, -1, -1, 63
  };
  /**
   * Tested at offset 0 against data[47] in the subtree reached when GRPSPLIT0 contains the row's
   * data[47] level.
   */
  public static final byte[] GRPSPLIT6 = {
          -55, -75, -5, -59, 127, 29
  };
}
