/*
 * Decision tree over a feature row with group splits on data[47] and data[49]. A data[25]
 * threshold of 0.00195 splits it into two subtrees, and every leaf is 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_94_class_2 {
  static final double score0(double[] data) {
    // Low data[25]: 1.0 needs data[29] >= 0.998, data[8] < 5.5 and data[28] >= 0.2227. For high
    // data[25], data[37] < 91.5 defers to data[47], and data[37] between 91.5 and 118.5 gives 1.0
    // when data[29] >= 0.6133. At 118.5 or more, data[11] < 7.5 is required (NaN fails it) and
    // data[56] >= 0.5 gives 1.0. Then data[11] exactly 2.0 switches to data[16] < 0.0109, while
    // any other value uses data[49].
    double pred = (data[25] < 0.0019531252328306437) ?
            (data[29] < 0.9980469942092896) ?
                    (0.0F) :
                    (data[8] < 5.5) ?
                            (data[28] < 0.2226562798023224) ?
                                    (0.0F) :
                                    (1.0F) :
                            (0.0F) :
            (data[37] < 118.5) ?
                    (data[37] < 91.5) ?
                            (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ?
                                    (0.0F) :
                                    (1.0F) :
                            (data[29] < 0.6132813096046448) ?
                                    (0.0F) :
                                    (1.0F) :
                    (data[11] < 7.5) ?
                            (data[56] < 0.5) ?
                                    (data[11] != 2.0) ?
                                            (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49])) ?
                                                    (0.0F) :
                                                    (1.0F) :
                                            (data[16] < 0.010937501676380634) ?
                                                    (1.0F) :
                                                    (0.0F) :
                                    (1.0F) :
                            (0.0F);
    return pred;
  }
  /**
   * Bitset for data[47], used when data[37] < 91.5.
   */
  public static final byte[] GRPSPLIT0;
  static
  {
    byte[] bs = new byte[4];
    bs[0] = 0;
    bs[1] = 0;
    bs[2] = 0;
    bs[3] = -128;
    GRPSPLIT0 = bs;
  }
  /**
   * Bitset for data[49], used only when data[11] is below 7.5 and not 2.0 and data[56] < 0.5.
   */
  public static final byte[] GRPSPLIT1;
  static
  {
    byte[] bs = new byte[4];
    bs[0] = 0;
    bs[1] = 16;
    GRPSPLIT1 = bs;
  }
}
