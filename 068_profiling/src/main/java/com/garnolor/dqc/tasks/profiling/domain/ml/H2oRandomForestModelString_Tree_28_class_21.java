/*
 * Scores a row with one tree. The root tests data[35] against a one-byte bit set at offset 70 and
 * returns 1.0 on a hit. A miss splits on data[9] at 11.5, leading either to a branch with bit-set
 * tests on data[44] and data[48] or to a branch of thresholds. Leaves include 0.85714287 and
 * 0.5365854.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

 class H2oRandomForestModelString_Tree_28_class_21 {
  static final double score0(double[] data) {
    // Example: data[9]=5, data[30]=0.2, a data[44] level in GRPSPLIT1 and data[71]=1 return
    // 0.5365854 without reading data[74] or data[48].
    double pred = (GenModel.bitSetContains(GRPSPLIT0, 70, (int) data[ 35]))? 1.0f : ((data[  9] < 11.5f) ? ((data[ 30] < 0.45117193f) ? ((GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[ 44]))? ((data[ 71] < 0.5f) ? ((data[ 74] < 0.5f) ? ((GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[ 48]))? ((data[  5] < 5.9257145f) ? 0.0f : 0.85714287f) : 0.0f) : 1.0f) : 0.5365854f) : 0.0f) : 0.0f) : ((data[  3] < 521.5f) ? ((data[ 11] < 9.5f) ? ((data[ 39] < 265.5f) ? 0.0f : ((data[ 29] < 0.92187512f) ? 1.0f : 0.0f)) : 0.0f) : 0.0f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {1};
  public static final byte[] GRPSPLIT1 = {1, 0, 0, 0};
  public static final byte[] GRPSPLIT2 = {1, 0, 0, 0};
}
