/*
 * Decision tree over a feature row with one group split on data[47]. A data[25] threshold of
 * 0.9932 separates two subtrees, and each leaf is 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_94_class_13 {
  static final double score0(double[] data) {
    // Low data[25]: 1.0 requires data[29] < 0.415, data[8] >= 13.5, data[9] < 22.5 and data[47] in
    // GRPSPLIT0. High data[25] with data[37] < 966.5 gives 1.0 when data[29] >= 0.1855, when
    // data[50] >= 0.5, or when data[16] >= 0.03125 with data[77] < 0.5.
    double pred = (data[25] < 0.9931641817092896) ?
            (data[29] < 0.4150391221046448) ?
                    (data[8] < 13.5) ?
                            (0.0F) :
                            (data[9] < 22.5) ?
                                    (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ?
                                            (0.0F) :
                                            (1.0F) :
                                    (0.0F) :
                    (0.0F) :
            (data[37] < 966.5) ?
                    (data[29] < 0.1855468899011612) ?
                            (data[50] < 0.5) ?
                                    (data[77] < 0.5) ?
                                            (data[16] < 0.0312500037252903) ?
                                                    (0.0F) :
                                                    (1.0F) :
                                            (0.0F) :
                                    (1.0F) :
                            (1.0F) :
                    (0.0F);
    return pred;
  }
  /**
   * Bitset consulted for data[47] only on the low-data[25] side.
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
