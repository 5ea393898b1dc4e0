/*
 * Scores a row through one deep decision tree that mixes thresholds with six bit-set tests on the
 * categorical columns data[33], data[44], data[47] and data[48]. Only rows with data[16] below
 * 0.00097656262 get past the root; all others score 0.0. Leaves are 0.0, 1.0 or 0.6666667.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

 class H2oRandomForestModelString_Tree_28_class_14 {
  static final double score0(double[] data) {
    // GRPSPLIT0 is a one-byte set read with offset 53. A data[33] level below 53, or past its
    // eight bits, is not contained and falls through to the data[44] test. Deeper in, data[41] is
    // narrowed three times, so a data[41] from 25 up to below 32.5 returns 1.0 on that path.
    double pred = (data[ 16] < 0.00097656262f) ? ((data[  9] < 11.5f) ? ((GenModel.bitSetContains(GRPSPLIT0, 53, (int) data[ 33]))? 1.0f : ((GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[ 44]))? ((data[ 76] < 0.5f) ? ((data[ 41] < 58.0f) ? ((GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[ 33]))? ((data[ 88] < 0.5f) ? ((data[ 52] < 0.5f) ? ((data[ 36] < 501.0f) ? ((data[ 41] < 25.0f) ? 0.0f : ((data[ 41] < 32.5f) ? 1.0f : ((data[ 74] < 0.5f) ? ((data[  1] < 212.0f) ? ((data[ 30] < 0.50000006f) ? 1.0f : 0.0f) : 0.0f) : 0.0f))) : 0.0f) : 0.0f) : 0.0f) : 0.0f) : 1.0f) : 1.0f) : 0.0f)) : ((data[ 15] < 0.0058593759f) ? ((GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[ 47]))? ((GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[ 48]))? 1.0f : 0.0f) : ((data[  9] < 33.5f) ? ((data[ 71] < 0.5f) ? 0.0f : ((data[ 10] < 1.5f) ? 0.0f : ((GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[ 48]))? ((data[  1] < 640.5f) ? 0.0f : 0.6666667f) : 0.0f))) : 0.0f)) : 0.0f)) : 0.0f;
    return pred;
  }

  /**
   * GRPSPLIT0 and GRPSPLIT2 both serve data[33], but with offsets 53 and 0.
   */
  public static final byte[] GRPSPLIT0 = {1};
  public static final byte[] GRPSPLIT1 = {1, 0, 0, 0};
  public static final byte[] GRPSPLIT2 = {1, 0, 0, 0};
  public static final byte[] GRPSPLIT3 = {0, 0, 32, 0};
  public static final byte[] GRPSPLIT4 = {1, 0, 0, 0};
  public static final byte[] GRPSPLIT5 = {0, 0, 0, 1};
}
