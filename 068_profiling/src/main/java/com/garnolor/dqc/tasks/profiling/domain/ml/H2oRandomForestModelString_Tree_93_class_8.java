/*
 * Scores a feature row through a two-level decision tree. data[38] picks a branch, then a category
 * membership test on data[32] or data[47], each against its own static bitset, decides 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_93_class_8 {
  static final double score0(double[] data) {
    // Example: with data[38] = 200 and data[6] = 3, the result depends only on whether data[47] is
    // in GRPSPLIT1. If data[6] is 7 or more, the result is 0.0. A NaN in data[38] takes the >=
    // 126.5 side.
    double pred = (data[38] < 126.5) ?
            (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[32])) ?
                    (0.0F) :
                    (1.0F) :
            (data[6] < 7.0) ?
                    (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ?
                            (0.0F) :
                            (1.0F) :
                    (0.0F);
    return pred;
  }
  public static final byte[] GRPSPLIT0;
  static
  {
    byte[] bs = new byte[4];
    bs[0] = 0;
    bs[1] = 0;
    bs[2] = -128;
    bs[3] = 0;
    GRPSPLIT0 = bs;
  }
  public static final byte[] GRPSPLIT1;
  static
  {
    byte[] bs = new byte[4];
    bs[0] = 1;
    bs[1] = 0;
    bs[2] = 0;
    bs[3] = 0;
    GRPSPLIT1 = bs;
  }
}
