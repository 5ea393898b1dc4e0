/*
 * Scores a numeric feature row through a fixed decision tree that checks the truncated data[47]
 * against three of its five bit sets at different depths. The only positive leaf, 0.09565366,
 * needs data[47] in GRPSPLIT0, data[16] of at least 0.0498 and data[30] below 0.7715. Every other
 * path ends near -0.0957.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_72_class_13 {
  static final double score0(double[] data) {
    // When data[47] is outside GRPSPLIT0, only data[48] and data[35] are consulted, through
    // GRPSPLIT1 and GRPSPLIT2, and every result there is negative.
    double pred =      (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
       ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48])
          ? -0.09565401f
          : (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[35])
             ? -0.0956528f
             : -0.0956522f))
       : (data[16] < 0.0498046949505806
          ? (data[71] < 0.5
             ? (data[42] < 99.90406799316406
                ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47])
                   ? -0.09565241f
                   : -0.09565268f)
                : -0.095652506f)
             : (data[41] < 18.0
                ? -0.095653675f
                : (data[40] < 3.5
                   ? -0.09565237f
                   : -0.0956523f)))
          : (data[30] < 0.7714844942092896
             ? 0.09565366f
             : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47])
                ? -0.0956523f
                : -0.09565223f))));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
      -1,-1,-1,-4,-1,27,
  };
  public static final byte[] GRPSPLIT1 = {
      126,-1,-1,-1,
  };
  public static final byte[] GRPSPLIT2 = {
      -1,-1,-1,-1,-17,-1,-1,-65,-1,1,
  };
  /**
   * Reached only after data[47] has already matched GRPSPLIT0, so a row must pass both sets in
   * sequence.
   */
  public static final byte[] GRPSPLIT3 = {
      -33,-81,-1,-1,-1,31,
  };
  public static final byte[] GRPSPLIT4 = {
      -12,23,0,0,
  };
}
