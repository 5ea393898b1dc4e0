/*
 * Scores one row with a fixed decision tree whose root tests the truncated data[31] against
 * GRPSPLIT0 with offset 23. Thresholds on data[41], data[39], data[9] and data[82], an equality on
 * data[12], and further lookups of data[31] and data[32] follow. The tree returns the leaf
 * constant reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_43_class_4 {
  /**
   * If data[31] is in GRPSPLIT0, the result is 0.097556315. Otherwise, data[41]=5 with data[82]=1
   * gives 0.0468994. data[31] is looked up twice, in different tables with different offsets, so a
   * value can be inside one set and outside the other. The array needs at least 83 elements.
   */
  static final double score0(double[] data) {
    double pred = ((double) ((!(GenModel.bitSetContains(GRPSPLIT0, 23, (int) data[31]))) ?
                        ((!(data[41] < 11.0)) ?
                                ((!(data[39] < 29.5)) ?
                                        ((!(data[9] < 23.5)) ?
                                                0.067431726f :
                                                ((!(data[12] != 1.0)) ?
                                                        -0.09567209f :
                                                        -0.095756836f)) :
                                        0.06274189f) :
                                ((!(data[82] < 0.5)) ?
                                        0.0468994f :
                                        ((!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]))) ?
                                                -0.09571105f :
                                                ((!(GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[32]))) ?
                                                        -0.09570124f :
                                                        -0.095686585f)))) :
                        0.097556315f));
    return pred;
  }
  /**
   * Offset 23 applies at the root lookup on data[31].
   */
  public static final byte[] GRPSPLIT0 = new byte[] { -123, 0, 0, 0, 0, 0, 13 };
  /**
   * Offset 0 applies on data[31], reached only when data[41] is below 11 and data[82] below 0.5.
   */
  public static final byte[] GRPSPLIT1 = new byte[] { -1, -17, -57, -11, -58, -5, 126, -65, -9, -1, 3 };
  /**
   * Offset 0 applies on data[32], the deepest test on that path.
   */
  public static final byte[] GRPSPLIT2 = new byte[] { -33, 63, -81, -18, -69, 127, -1, -1, -97, -5, 31 };
}
