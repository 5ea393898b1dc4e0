/*
 * Evaluates a decision tree over a feature row, mixing numeric thresholds with three categorical
 * group splits. Each split's bitset is a static byte array built once at class load, and every
 * leaf is 0.0 or 1.0. The root split on data[32] uses offset 56, so the looked-up bit is the
 * truncated code minus 56.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_94_class_0 {
  static final double score0(double[] data) {
    // Suppose a row misses the root set and has data[29] >= 0.9932. Then data[8] and data[1]
    // decide: data[8] = 6 with data[1] = 3000 gives 1.0. With data[29] lower, data[37] >= 898.5
    // hands the decision to GRPSPLIT2 on data[49], while data[7] < 3.0476 gives 0.0.
    double pred = (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 56, (int) data[32])) ?
            (data[29] < 0.9931641817092896) ?
                    (data[37] < 898.5) ?
                            (data[7] < 3.0475683212280273) ?
                                    (0.0F) :
                                    (data[95] < 0.5) ?
                                            (data[29] < 0.0931091383099556) ?
                                                    (data[51] < 0.5) ?
                                                            (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49])) ?
                                                                    (0.0F) :
                                                                    (1.0F) :
                                                            (1.0F) :
                                                    (1.0F) :
                                            (0.0F) :
                            (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49])) ?
                                    (0.0F) :
                                    (1.0F) :
                    (data[8] < 5.5) ?
                            (0.0F) :
                            (data[1] < 2990.5) ?
                                    (0.0F) :
                                    (1.0F) :
            (1.0F);
    return pred;
  }
  /**
   * One-byte bitset for the data[32] root split.
   */
  public static final byte[] GRPSPLIT0;
  static
  {
    byte[] bs = new byte[1];
    bs[0] = 1;
    GRPSPLIT0 = bs;
  }
  /**
   * Bitset for data[49] deep in the data[95] < 0.5 branch. Bytes not assigned stay zero, since
   * Java zero-fills new arrays.
   */
  public static final byte[] GRPSPLIT1;
  static
  {
    byte[] bs = new byte[4];
    bs[0] = 16;
    GRPSPLIT1 = bs;
  }
  /**
   * Second bitset on data[49], used when data[37] >= 898.5. It is a separate table from GRPSPLIT1,
   * so the same category can score differently on the two branches.
   */
  public static final byte[] GRPSPLIT2;
  static
  {
    byte[] bs = new byte[4];
    bs[0] = -112;
    bs[1] = -128;
    bs[2] = 5;
    GRPSPLIT2 = bs;
  }
}
