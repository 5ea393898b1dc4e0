/*
 * Short decision tree: a data[32] hit in GRPSPLIT0, read at offset 15, returns 1.0. Otherwise
 * data[4] < 18561 gives 0.0, and a higher data[4] defers to a data[34] membership test in
 * GRPSPLIT1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_94_class_20 {
  static final double score0(double[] data) {
    double pred = (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 15, (int) data[32])) ?
            (data[4] < 18561.0) ?
                    (0.0F) :
                    (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[34])) ?
                            (0.0F) :
                            (1.0F) :
            (1.0F);
    return pred;
  }
  /**
   * Eight-byte bitset for the root split; the truncated data[32] minus 15 selects the bit.
   */
  public static final byte[] GRPSPLIT0;
  static
  {
    byte[] bs = new byte[8];
    bs[0] = 31;
    bs[1] = -42;
    bs[2] = 97;
    bs[3] = 108;
    bs[4] = 127;
    bs[5] = -23;
    bs[6] = -19;
    bs[7] = -3;
    GRPSPLIT0 = bs;
  }
  public static final byte[] GRPSPLIT1;
  static
  {
    byte[] bs = new byte[4];
    bs[0] = 0;
    bs[1] = -128;
    GRPSPLIT1 = bs;
  }
}
