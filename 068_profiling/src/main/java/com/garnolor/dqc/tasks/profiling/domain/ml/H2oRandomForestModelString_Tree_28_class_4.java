/*
 * Scores a row with one tree that uses four bit sets on data[31], data[35] and data[49]. A
 * data[83] not below 0.5 skips all of them and returns 1.0 when data[30] is below 0.49316412, else
 * 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

 class H2oRandomForestModelString_Tree_28_class_4 {
  static final double score0(double[] data) {
    // On the data[58] < 0.5 path, GRPSPLIT1 at offset 59 on data[35] is tested first, then
    // GRPSPLIT2 at offset 25 on data[31]. A hit on either returns 1.0 before any threshold is
    // read.
    double pred = (data[ 83] < 0.5f) ? ((data[  5] < 2.7783182f) ? ((GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[ 31]))? ((data[ 43] < 92.410721f) ? 1.0f : 0.0f) : 0.0f) : ((data[ 58] < 0.5f) ? ((GenModel.bitSetContains(GRPSPLIT1, 59, (int) data[ 35]))? 1.0f : ((GenModel.bitSetContains(GRPSPLIT2, 25, (int) data[ 31]))? 1.0f : ((data[ 39] < 33.5f) ? ((data[  7] < 1.0687362f) ? 0.0f : ((GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[ 49]))? 1.0f : 0.0f)) : 0.0f))) : 1.0f)) : ((data[ 30] < 0.49316412f) ? 1.0f : 0.0f);
    return pred;
  }

  /**
   * GRPSPLIT0 and GRPSPLIT2 both test data[31], but with offsets 0 and 25.
   */
  public static final byte[] GRPSPLIT0 = {1, 0, -128, 0, 0, 0, 0, 0, -128};
  public static final byte[] GRPSPLIT1 = {1};
  public static final byte[] GRPSPLIT2 = {1, 0, 0, 0, 0, 0, 2};
  public static final byte[] GRPSPLIT3 = {0, 0, -128, 0};
}
