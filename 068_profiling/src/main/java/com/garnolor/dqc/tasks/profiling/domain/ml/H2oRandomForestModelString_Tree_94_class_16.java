/*
 * Evaluates a decision tree over a feature row with group splits on data[32], data[35] and
 * data[47], each backed by a static bitset. Leaves are 0.0 or 1.0, and a root hit returns 1.0 at
 * once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_94_class_16 {
  static final double score0(double[] data) {
    // Off the root set, data[43] >= 92.369 gives 1.0 unless data[42] >= 99.904 and data[8] >= 4.
    // Below that threshold, a data[35] hit gives 1.0. Otherwise data[7] must be under 1.0019; then
    // data[55] < 0.5 defers to data[47], and higher data[55] needs data[25] < 0.28125.
    double pred = (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[32])) ?
            (data[43] < 92.36886596679688) ?
                    (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[35])) ?
                            (data[7] < 1.0019402503967285) ?
                                    (data[55] < 0.5) ?
                                            (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) ?
                                                    (0.0F) :
                                                    (1.0F) :
                                            (data[25] < 0.2812500298023224) ?
                                                    (1.0F) :
                                                    (0.0F) :
                                    (0.0F) :
                            (1.0F) :
                    (data[42] < 99.90406799316406) ?
                            (1.0F) :
                            (data[8] < 4.0) ?
                                    (1.0F) :
                                    (0.0F) :
            (1.0F);
    return pred;
  }
  /**
   * Root bitset for data[32]; bytes past the second are never assigned and stay zero.
   */
  public static final byte[] GRPSPLIT0;
  static
  {
    byte[] bs = new byte[4];
    bs[0] = -82;
    bs[1] = 31;
    GRPSPLIT0 = bs;
  }
  /**
   * Bitset for data[35]; a hit returns 1.0 without further tests.
   */
  public static final byte[] GRPSPLIT1;
  static
  {
    byte[] bs = new byte[4];
    bs[0] = 0;
    bs[1] = 1;
    GRPSPLIT1 = bs;
  }
  /**
   * Bitset for data[47] in the data[55] < 0.5 branch.
   */
  public static final byte[] GRPSPLIT2;
  static
  {
    byte[] bs = new byte[4];
    bs[0] = -128;
    GRPSPLIT2 = bs;
  }
}
