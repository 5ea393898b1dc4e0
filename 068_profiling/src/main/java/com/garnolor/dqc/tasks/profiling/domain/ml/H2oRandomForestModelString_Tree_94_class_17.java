/*
 * Scores a feature row through a decision tree that starts on data[77]; at or above 0.5 it returns
 * 1.0 at once. Below that, data[25] picks between a deep chain guarded by group splits on data[47]
 * and data[31] and a shallow test on data[16] and data[47]. The three bitsets, two of them on
 * data[47], are static byte arrays filled at class load. Leaves are 0.0, 1.0 or 0.06666667.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_94_class_17 {
  static final double score0(double[] data) {
    // The deep chain reaches 1.0 only with data[47] in GRPSPLIT0, data[26] < 0.0703, data[41] <
    // 1.5, data[42] < 99.616, data[2] < 107.5, data[31] in GRPSPLIT1, data[23] < 0.075 and
    // data[43] < 92.5. Having data[42] >= 99.616 there yields 0.0667 instead. When data[25] >=
    // 0.8662 or is NaN, data[16] < 0.0273 with a GRPSPLIT2 hit on data[47] gives 1.0.
    double pred = (data[77] < 0.5) ?
            (data[25] < 0.8662110567092896) ?
                    (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ?
                            (0.0F) :
                            (data[26] < 0.0703125074505806) ?
                                    (data[41] < 17.5) ?
                                            (data[42] < 99.6162338256836) ?
                                                    (data[2] < 714.5) ?
                                                            (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31])) ?
                                                                    (0.0F) :
                                                                    (data[23] < 0.07500000298023224) ?
                                                                            (data[2] < 107.5) ?
                                                                                    (data[41] < 1.5) ?
                                                                                            (data[43] < 92.5) ?
                                                                                                    (1.0F) :
                                                                                                    (0.0F) :
                                                                                            (0.0F) :
                                                                                    (0.0F) :
                                                                            (0.0F) :
                                                            (0.0F) :
                                                    (0.06666667F) :
                                            (0.0F) :
                                    (0.0F) :
                    (data[16] < 0.0273437537252903) ?
                            (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) ?
                                    (0.0F) :
                                    (1.0F) :
                            (0.0F) :
            (1.0F);
    return pred;
  }
  /**
   * Gate for the deep branch: a data[47] miss here scores 0.0.
   */
  public static final byte[] GRPSPLIT0;
  static
  {
    byte[] bs = new byte[4];
    bs[0] = 1;
    GRPSPLIT0 = bs;
  }
  /**
   * Bitset for data[31], tested only after data[2] < 714.5 holds.
   */
  public static final byte[] GRPSPLIT1;
  static
  {
    byte[] bs = new byte[4];
    bs[0] = 1;
    GRPSPLIT1 = bs;
  }
  /**
   * Second data[47] bitset, used only on the high-data[25] side, so one data[47] value can hit one
   * set and miss the other.
   */
  public static final byte[] GRPSPLIT2;
  static
  {
    byte[] bs = new byte[4];
    bs[0] = 36;
    bs[1] = 64;
    GRPSPLIT2 = bs;
  }
}
