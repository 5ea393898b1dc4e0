/*
 * Scores data through one fixed tree returning 0 or 1, splitting first on data[7]. Below that
 * threshold, data[12] chooses whether column 48 (GRPSPLIT0) or column 49 (GRPSPLIT1) decides. At
 * or above it, data[6] below 27 gives 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_32_class_0 {
  static final double score0(double[] data) {
    // Example: data[7]=1, data[12]=5 and column 49 in GRPSPLIT1 returns 1.
    double pred = (data[7] < 2.987556219100952f
 ? (data[12] < 4.5f
 ? (           !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? 0 /* 0 */ : 1) : (           !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]) ? 0 /* 0 */ : 1)) : (data[6] < 27.0f
 ? 1 : (data[50] < 0.5f
 ? (data[5] < 36.56636428833008f
 ? 0 /* 0 */ : (data[51] < 0.5f
 ? 0 /* 0 */ : 1)) : 1)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    0x00,
    0x00,
    0x01,
    0x00,
  };
  public static final byte[] GRPSPLIT1 = {
    0x00,
    (byte)0x80,
    0x04,
    0x00,
  };
}
