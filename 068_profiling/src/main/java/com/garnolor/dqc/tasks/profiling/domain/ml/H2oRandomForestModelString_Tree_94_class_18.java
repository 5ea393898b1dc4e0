/*
 * Decision tree over a feature row with group splits on data[47] and data[49]. A data[25]
 * threshold of 0.0913 divides it into two subtrees whose leaves are 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_94_class_18 {
  static final double score0(double[] data) {
    // With low data[25] and data[43] < 99.902, 1.0 needs data[8] >= 5.5 and data[5] < 8.1133, then
    // data[81] >= 0.5, data[2] < 446.5, or a data[47] hit. With data[43] higher, data[37] >= 528
    // and data[16] >= 0.0195 give 1.0. With high data[25], data[82] >= 0.5 gives 1.0; otherwise
    // 1.0 needs data[8] < 5.5 and a data[49] hit.
    double pred = (data[25] < 0.0913086086511612) ?
            (data[43] < 99.90235137939453) ?
                    (data[8] < 5.5) ?
                            (0.0F) :
                            (data[5] < 8.113272666931152) ?
                                    (data[81] < 0.5) ?
                                            (data[2] < 446.5) ?
                                                    (1.0F) :
                                                    (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ?
                                                            (0.0F) :
                                                            (1.0F) :
                                            (1.0F) :
                                    (0.0F) :
                    (data[37] < 528.0) ?
                            (0.0F) :
                            (data[16] < 0.01953125186264515) ?
                                    (0.0F) :
                                    (1.0F) :
            (data[82] < 0.5) ?
                    (data[8] < 5.5) ?
                            (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49])) ?
                                    (0.0F) :
                                    (1.0F) :
                            (0.0F) :
                    (1.0F);
    return pred;
  }
  /**
   * Bitset for data[47] on the low-data[25] side; unassigned bytes stay zero.
   */
  public static final byte[] GRPSPLIT0;
  static
  {
    byte[] bs = new byte[4];
    bs[0] = 0;
    bs[1] = 4;
    GRPSPLIT0 = bs;
  }
  /**
   * Bitset for data[49] on the high-data[25] side.
   */
  public static final byte[] GRPSPLIT1;
  static
  {
    byte[] bs = new byte[4];
    bs[0] = 4;
    bs[1] = 8;
    GRPSPLIT1 = bs;
  }
}
