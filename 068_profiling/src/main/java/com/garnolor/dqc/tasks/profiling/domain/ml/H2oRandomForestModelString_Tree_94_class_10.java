/*
 * Decision tree over a feature row with one group split on data[49]. Leaves are 0.0, 1.0 or
 * 0.95454544, and the float literals widen to double on return.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_94_class_10 {
  static final double score0(double[] data) {
    // If data[26] >= 0.1841, only data[37] is tested: below 254.5 gives 0.9545, otherwise 0.0. The
    // 1.0 leaf needs data[29] < 0.0039, data[8] in [9.5, 11.5), data[49] in GRPSPLIT0, data[6] <
    // 17.5 and data[2] < 714.5.
    double pred = (data[26] < 0.1840820610523224) ?
            (data[29] < 0.003906250465661287) ?
                    (data[8] < 9.5) ?
                            (0.0F) :
                            (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])) ?
                                    (0.0F) :
                                    (data[6] < 17.5) ?
                                            (data[8] < 11.5) ?
                                                    (data[2] < 714.5) ?
                                                            (1.0F) :
                                                            (0.0F) :
                                                    (0.0F) :
                                            (0.0F) :
                    (0.0F) :
            (data[37] < 254.5) ?
                    (0.95454544F) :
                    (0.0F);
    return pred;
  }
  /**
   * Bitset for the data[49] split, read from offset 0.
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
