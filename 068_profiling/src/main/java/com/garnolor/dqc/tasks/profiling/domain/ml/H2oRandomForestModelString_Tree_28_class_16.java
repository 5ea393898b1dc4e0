/*
 * Scores a row with one decision tree whose root is a bit-set test on data[35]; a member level
 * returns 1.0 at once. Otherwise a data[9] below 9.5 leads to a subtree of thresholds, and larger
 * values lead to a deeper chain through a second bit set on data[31]. Leaves are 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

 class H2oRandomForestModelString_Tree_28_class_16 {
  static final double score0(double[] data) {
    // data[2] appears twice here. With data[30] ≥ 0.94335949, data[43] ≥ 99.888397, data[9] ≥ 4.5
    // and data[41] < 20, a result of 1.0 needs 615.5 ≤ data[2] < 2678.5.
    double pred = (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[ 35]))? 1.0f : ((data[  9] < 9.5f) ? ((data[ 30] < 0.94335949f) ? 0.0f : ((data[ 43] < 99.888397f) ? ((data[  1] < 3101.0f) ? ((data[  7] < 0.50097013f) ? 0.0f : 1.0f) : 0.0f) : ((data[  9] < 4.5f) ? 1.0f : ((data[  2] < 2678.5f) ? ((data[ 41] < 20.0f) ? ((data[  2] < 615.5f) ? 0.0f : 1.0f) : 0.0f) : 0.0f)))) : ((data[  3] < 521.5f) ? ((data[  5] < 15.226545f) ? ((data[ 39] < 17.5f) ? ((GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[ 31]))? ((data[ 30] < 0.85000008f) ? 0.0f : ((data[ 37] < 500.5f) ? ((data[ 53] < 0.5f) ? ((data[  7] < 1.0000231f) ? ((data[ 16] < 0.50000006f) ? 0.0f : 1.0f) : 0.0f) : 0.0f) : 0.0f)) : 0.0f) : 0.0f) : 0.0f) : 0.0f));
    return pred;
  }

  /**
   * Java bytes are signed, so a negative entry such as -66 still marks bits through its
   * two's-complement pattern.
   */
  public static final byte[] GRPSPLIT0 = {-66, 13, 0, 0};
  public static final byte[] GRPSPLIT1 = {1, 0, 0, 0};
}
