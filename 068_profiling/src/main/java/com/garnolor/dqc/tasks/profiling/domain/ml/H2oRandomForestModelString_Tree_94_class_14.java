/*
 * Evaluates a deep decision tree over a feature row, alternating numeric thresholds with four
 * categorical group splits on data[32], data[35], data[47] and data[49]. Each split reads its own
 * static byte array, built at class load and read at offset 0. Rows in the root set score 1.0
 * outright. The rest must pass data[29] >= 0.998 and the data[35] test before deeper splits run,
 * and every leaf is 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_94_class_14 {
  static final double score0(double[] data) {
    // With data[5] < 8.1133, a data[47] hit or data[39] >= 65.5 gives 1.0. Failing both, 1.0 needs
    // data[41] >= 20, a data[49] hit, and then either data[76] >= 0.5 or data[40] < 3.5 with
    // data[9] >= 10.5. For data[5] >= 8.1133, 1.0 needs data[12] < 2.5, data[6] < 13.5 and data[2]
    // in [955, 987.5).
    double pred = (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[32])) ?
            (data[29] < 0.9980469942092896) ?
                    (0.0F) :
                    (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[35])) ?
                            (0.0F) :
                            (data[5] < 8.113272666931152) ?
                                    (data[39] < 65.5) ?
                                            (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) ?
                                                    (data[41] < 20.0) ?
                                                            (0.0F) :
                                                            (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[49])) ?
                                                                    (0.0F) :
                                                                    (data[76] < 0.5) ?
                                                                            (data[40] < 3.5) ?
                                                                                    (data[9] < 10.5) ?
                                                                                            (0.0F) :
                                                                                            (1.0F) :
                                                                                    (0.0F) :
                                                                            (1.0F) :
                                                    (1.0F) :
                                            (1.0F) :
                                    (data[12] < 2.5) ?
                                            (data[2] < 892.5) ?
                                                    (0.0F) :
                                                    (data[2] < 955.0) ?
                                                            (0.0F) :
                                                            (data[6] < 13.5) ?
                                                                    (data[2] < 987.5) ?
                                                                            (1.0F) :
                                                                            (0.0F) :
                                                                    (0.0F) :
                                            (0.0F) :
            (1.0F);
    return pred;
  }
  /**
   * Root bitset for data[32].
   */
  public static final byte[] GRPSPLIT0;
  static
  {
    byte[] bs = new byte[4];
    bs[0] = 0;
    bs[1] = 0;
    bs[2] = 32;
    bs[3] = 0;
    GRPSPLIT0 = bs;
  }
  /**
   * Bitset for data[35]; a miss there ends the walk at 0.0.
   */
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
  /**
   * Bitset for data[47]. It holds the same bytes as GRPSPLIT0 but is a separate array and tests a
   * different feature.
   */
  public static final byte[] GRPSPLIT2;
  static
  {
    byte[] bs = new byte[4];
    bs[0] = 0;
    bs[1] = 0;
    bs[2] = 32;
    bs[3] = 0;
    GRPSPLIT2 = bs;
  }
  /**
   * Bitset for data[49], reached only when data[41] >= 20 and data[47] misses GRPSPLIT2.
   */
  public static final byte[] GRPSPLIT3;
  static
  {
    byte[] bs = new byte[4];
    bs[0] = 1;
    bs[1] = 0;
    bs[2] = 0;
    bs[3] = 0;
    GRPSPLIT3 = bs;
  }
}
