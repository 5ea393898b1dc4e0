/*
 * Decision tree over a feature row with group splits on data[32] and data[31], read at offsets 26
 * and 23 from static bitsets built at class load. A root hit returns 1.0, and rows past it need
 * data[29] >= 0.9932. After that, data[58] >= 0.5 or a data[31] hit also returns 1.0. Leaves are
 * 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_94_class_4 {
  static final double score0(double[] data) {
    // Beyond those gates, the row needs data[39] >= 17.5, data[2] < 446.5 and data[75] < 0.5, and
    // then data[83] >= 0.5 gives 1.0. Otherwise 1.0 needs data[25] < 0.0085, data[56] < 0.5,
    // data[41] < 39 and data[38] >= 12.5. Example: on that path, data[38] = 12 gives 0.0 and 13
    // gives 1.0.
    double pred = (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 26, (int) data[32])) ?
            (data[29] < 0.9931641817092896) ?
                    (0.0F) :
                    (data[58] < 0.5) ?
                            (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 23, (int) data[31])) ?
                                    (data[39] < 17.5) ?
                                            (0.0F) :
                                            (data[2] < 446.5) ?
                                                    (data[75] < 0.5) ?
                                                            (data[83] < 0.5) ?
                                                                    (data[25] < 0.008503401651978493) ?
                                                                            (data[56] < 0.5) ?
                                                                                    (data[41] < 39.0) ?
                                                                                            (data[38] < 12.5) ?
                                                                                                    (0.0F) :
                                                                                                    (1.0F) :
                                                                                            (0.0F) :
                                                                                    (0.0F) :
                                                                            (0.0F) :
                                                                    (1.0F) :
                                                            (0.0F) :
                                                    (0.0F) :
                                    (1.0F) :
                            (1.0F) :
            (1.0F);
    return pred;
  }
  /**
   * Six-byte bitset indexed by the truncated data[32] minus 26.
   */
  public static final byte[] GRPSPLIT0;
  static
  {
    byte[] bs = new byte[6];
    bs[0] = 1;
    bs[1] = 0;
    bs[2] = 0;
    bs[3] = 0;
    bs[4] = 0;
    bs[5] = 2;
    GRPSPLIT0 = bs;
  }
  /**
   * Seven-byte bitset indexed by the truncated data[31] minus 23; a hit skips every later test.
   */
  public static final byte[] GRPSPLIT1;
  static
  {
    byte[] bs = new byte[7];
    bs[0] = -123;
    bs[1] = 0;
    bs[2] = 0;
    bs[3] = 0;
    bs[4] = 0;
    bs[5] = 0;
    bs[6] = 8;
    GRPSPLIT1 = bs;
  }
}
