/*
 * Decision tree over a feature row that returns 1.0 whenever data[64] >= 0.5. Below that, a
 * data[7] threshold of 0.6993 separates a short numeric branch from a deeper one with a single
 * group split on data[47]. Leaves are 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_94_class_5 {
  static final double score0(double[] data) {
    // Low data[7]: data[61] >= 0.5 or data[80] < 0.5 gives 1.0. Otherwise data[16] >= 0.0039
    // leaves the result to data[63] >= 0.5. With smaller data[16], 1.0 needs data[39] < 9.5,
    // data[7] < 1.0616, data[2] >= 446.5, a data[47] hit, data[23] < 0.275 and data[63] >= 0.5.
    double pred = (data[64] < 0.5) ?
            (data[7] < 0.6992708444595337) ?
                    (data[61] < 0.5) ?
                            (data[80] < 0.5) ?
                                    (1.0F) :
                                    (0.0F) :
                            (1.0F) :
                    (data[16] < 0.003906250465661287) ?
                            (data[39] < 9.5) ?
                                    (data[7] < 1.061632513999939) ?
                                            (data[2] < 446.5) ?
                                                    (0.0F) :
                                                    (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ?
                                                            (0.0F) :
                                                            (data[23] < 0.27500003576278687) ?
                                                                    (data[63] < 0.5) ?
                                                                            (0.0F) :
                                                                            (1.0F) :
                                                                    (0.0F) :
                                            (0.0F) :
                                    (0.0F) :
                            (data[63] < 0.5) ?
                                    (0.0F) :
                                    (1.0F) :
            (1.0F);
    return pred;
  }
  /**
   * Bitset for data[47], read at offset 0.
   */
  public static final byte[] GRPSPLIT0;
  static
  {
    byte[] bs = new byte[4];
    bs[0] = 1;
    bs[1] = 0;
    bs[2] = 0;
    bs[3] = 0;
    GRPSPLIT0 = bs;
  }
}
