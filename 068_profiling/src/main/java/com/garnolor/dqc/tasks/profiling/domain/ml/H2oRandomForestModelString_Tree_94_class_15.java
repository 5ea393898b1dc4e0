/*
 * Decision tree over a feature row with a root group split on data[32] at offset 20 and a second
 * split on data[47]. Besides 0.0 and 1.0, one leaf returns 0.8235294. Static initializers build
 * both bitsets at class load.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_94_class_15 {
  static final double score0(double[] data) {
    // data[6] != 12.0 is an exact equality test: 12.0 gives 1.0, 12.5 gives 0.0, and NaN counts as
    // unequal. A data[47] hit instead defers to data[39] < 49.5 for 0.8235. With data[37] >=
    // 118.5, data[23] >= 0.0195 returns 1.0.
    double pred = (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 20, (int) data[32])) ?
            (data[29] < 0.9960938692092896) ?
                    (0.0F) :
                    (data[37] < 118.5) ?
                            (data[10] < 1.5) ?
                                    (0.0F) :
                                    (data[39] < 57.5) ?
                                            (0.0F) :
                                            (1.0F) :
                            (data[23] < 0.0195312537252903) ?
                                    (data[6] < 17.5) ?
                                            (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ?
                                                    (data[6] != 12.0) ?
                                                            (0.0F) :
                                                            (1.0F) :
                                                    (data[39] < 49.5) ?
                                                            (0.8235294F) :
                                                            (0.0F) :
                                            (0.0F) :
                                    (1.0F) :
            (1.0F);
    return pred;
  }
  /**
   * Two-byte bitset whose index is the truncated data[32] minus 20.
   */
  public static final byte[] GRPSPLIT0;
  static
  {
    byte[] bs = new byte[2];
    bs[0] = 1;
    bs[1] = 64;
    GRPSPLIT0 = bs;
  }
  /**
   * Bitset for data[47], reached only when data[37] >= 118.5, data[23] < 0.0195 and data[6] <
   * 17.5.
   */
  public static final byte[] GRPSPLIT1;
  static
  {
    byte[] bs = new byte[4];
    bs[0] = 0;
    bs[1] = 0;
    bs[2] = 0;
    bs[3] = 1;
    GRPSPLIT1 = bs;
  }
}
