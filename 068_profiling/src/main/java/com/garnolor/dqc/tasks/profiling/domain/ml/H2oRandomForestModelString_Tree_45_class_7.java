/*
 * Scores one row to 0 or 1 with a fixed tree. When data[67] is below 0.5, thresholds and two
 * category sets on data[47] decide; otherwise the result is 1 only if data[6] is below 54.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_45_class_7 {
  static final double score0(double[] data) {
    double pred = 0.0F;
    pred = data[67] < 0.5D?(data[12] < 2.5D?0.0F:(data[68] < 0.5D?(data[41] < 9.5D?(data[2] < 914.5D?0.0F:(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(data[8] < 15.5D?(data[71] < 0.5D?(data[4] < 2123.0D?1.0F:0.0F):0.0F):0.0F):0.0F)):(GenModel.bitSetContains(GRPSPLIT1, 32, (int)data[47])?1.0F:0.0F)):1.0F)):(data[6] < 54.0D?1.0F:0.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
  /**
   * One-byte set, tested with offset 32 against data[47], the same feature that GRPSPLIT0 tests
   * with offset 0.
   */
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)1};

}
