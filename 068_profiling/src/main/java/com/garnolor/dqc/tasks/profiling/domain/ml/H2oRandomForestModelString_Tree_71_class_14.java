/*
 * Walks a fixed binary decision tree over the numeric feature array passed to score0 and returns
 * the value of the leaf it reaches. Numeric entries are compared against thresholds, and some
 * entries are cast to int and checked against the GRPSPLIT bit sets. The method keeps no state
 * between calls.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_71_class_14 {
  /**
   * The array must be long enough for every index the taken path reads, up to data[76] here, or an
   * ArrayIndexOutOfBoundsException is thrown.
   */
  static final double score0(double[] data) {
    // A NaN fails every < test and so takes the right-hand branch, and (int) turns a NaN into 0
    // before a bit-set lookup. Example: data[9] = 20 fails 20 < 15.5, so only GRPSPLIT4, data[39],
    // GRPSPLIT5 and data[37] decide the result. With both set tests passing, data[39] = 10 and
    // data[37] = 1000 return 0.6666667F widened to double.
    double pred = (data[9] < 15.5F
        ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
            ? (data[16] < 0.003906250465661287F
                ? (data[29] < 0.9882813692092896F ? 0.0F
                    : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[44]) ? 0.0F
                        : (data[1] < 1772.5F
                            ? (data[71] < 0.5F
                                ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48]) ? 0.0F
                                    : (data[72] < 0.5F ? (data[8] != 3.0F ? 0.0F : 0.21428572F) : 1.0F))
                                : (data[39] < 49.5F
                                    ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[34]) ? 0.0F
                                        : (data[76] < 0.5F ? (data[9] < 10.5F ? 0.0F : (data[11] < 2.5F ? 0.0F : 1.0F)) : 1.0F))
                                    : 0.14285715F))
                            : 1.0F)))
                : 0.0F)
            : 1.0F)
        : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[34]) ? 0.0F
            : (data[39] < 9.5F ? 0.0F
                : (!GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[47]) ? 0.0F
                    : (data[37] < 937.5F ? 0.0F : 0.6666667F)))));

    return pred;
  }

  /**
   * This bit set is read with offset 0 using the truncated data[48] at the root's left child;
   * GRPSPLIT2 is tested on the same feature further down.
   */
  public static final byte[] GRPSPLIT0 = new byte[] { 0, 0, 0, 1 };
  public static final byte[] GRPSPLIT1 = new byte[] { 1, 0, 0, 0 };
  public static final byte[] GRPSPLIT2 = new byte[] { 1, 0, 0, 0 };
  public static final byte[] GRPSPLIT3 = new byte[] { 1, 0, 0, 0 };
  public static final byte[] GRPSPLIT4 = new byte[] { 1, 0, 0, 0 };
  public static final byte[] GRPSPLIT5 = new byte[] { 0, 0, 0, 1 };
}
