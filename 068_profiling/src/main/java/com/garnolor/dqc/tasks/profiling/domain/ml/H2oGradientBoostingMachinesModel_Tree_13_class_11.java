/*
 * Scores one row with a tree whose root is a bit-set test on data[47]. Rows outside GRPSPLIT0 pass
 * through nested tests on data[47], data[31], data[49] and data[32], then reach leaves clustered
 * near -0.096. Rows inside it are split only by data[50].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_13_class_11 {
  static final double score0(double[] data) {
    // Rows whose data[47] level is in GRPSPLIT0 return 0.05094911 when data[50] is below 0.5 and
    // 0.10552985 otherwise. GRPSPLIT6 is consulted only after the row's data[31] level proves
    // absent from GRPSPLIT5.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]) ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[49]) ? -0.09689997f : -0.09658833f) : (data[5] < 16.102832794189453f ? -0.09667431f : -0.09634336f)) : (!GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[31]) ? (!GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[31]) ? -0.096055895f : -0.096054055f) : -0.095973395f)) : (!GenModel.bitSetContains(GRPSPLIT7, 0, (int) data[47]) ? (data[77] < 0.5f ? -0.09607942f : (data[8] < 15.5f ? -0.0960281f : -0.09602322f)) : (data[1] < 431.5f ? -0.095968895f : (data[12] < 4.5f ? -0.095999956f : -0.096005306f)))) : (data[50] < 0.5f ? 0.05094911f : 0.10552985f));
    return pred;
  }

  /**
   * The root set, read at offset 0 against data[47]; a hit decides the row's leaf using data[50]
   * alone.
   */
  public static final byte[] GRPSPLIT0 = {
          0, 0, 16, 0
  };
  public static final byte[] GRPSPLIT1 = {
          -97, -75, 74, 63, -1, 15
  };
  public static final byte[] GRPSPLIT2 = {
          -3, -17, -1, -10, -2, -1, -2, -1, -1, -2, 3
  };
  public static final byte[] GRPSPLIT3 = {
          63, 127, -73, 126
  };
  public static final byte[] GRPSPLIT4 = {
          -1, -9, -73, -1, 1
  };
  public static final byte[] GRPSPLIT5 = {
          53, -20, -96, -110, 31, -124, 15, 74, -114, 27, 2
  };
  public static final byte[] GRPSPLIT6 = {
          27, -10, -1, -7, -1, -13, -1, -1, -1, 13, 1
  };
  public static final byte[] GRPSPLIT7 = {
          -55, -75, -5, -35, 127, 29
  };
}
