/*
 * Walks a fixed decision tree over a feature row to a 0.0 or 1.0 leaf. It tests numeric thresholds
 * and two categorical group splits, whose bitsets GRPSPLIT0 and GRPSPLIT1 are filled by static
 * initializers when the class loads.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_93_class_7 {
  static final double score0(double[] data) {
    // If data[48] is in GRPSPLIT0, the result is 1.0 immediately. The (int) cast truncates, so 2.9
    // is looked up as 2 and NaN as 0. Outside the set, data[27] at or above 0.1846 scores 0.0.
    double pred = (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) ?
            (data[27] < 0.1845703274011612) ?
                    (data[9] < 33.5) ?
                            (data[41] < 9.5) ?
                                    (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31])) ?
                                            (0.0F) :
                                            (data[28] < 0.6718751192092896) ?
                                                    (0.0F) :
                                                    (1.0F) :
                                    (0.0F) :
                            (data[5] < 47.23627471923828) ?
                                    (data[27] < 0.03028107061982155) ?
                                            (0.0F) :
                                            (1.0F) :
                                    (0.0F) :
                    (0.0F) :
            (1.0F);
    return pred;
  }
  /**
   * Bitset for the root split on data[48], read from bit offset 0; its four bytes give room for 32
   * bits.
   */
  public static final byte[] GRPSPLIT0;
  static
  {
    byte[] bs = new byte[4];
    bs[0] = 0;
    bs[1] = 0;
    bs[2] = 64;
    bs[3] = 0;
    GRPSPLIT0 = bs;
  }
  /**
   * Bitset for the data[31] split, reached only when data[27] < 0.1846, data[9] < 33.5 and
   * data[41] < 9.5. A hit then defers to data[28].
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
}
