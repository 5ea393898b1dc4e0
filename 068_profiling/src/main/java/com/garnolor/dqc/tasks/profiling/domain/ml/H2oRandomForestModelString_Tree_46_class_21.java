/*
 * Scores one row with a fixed tree split on whether data[6] is exactly 6. Other values need low
 * data[8] and then a data[48] set or data[9] and data[73]; a value of 6 runs a data[49] set test
 * followed by thresholds and a data[47] set.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_46_class_21 {
  static final double score0(double[] data) {
    double pred = 0.0F;
    // The fractional leaves 0.11111111 and 0.9736842 lie only under the branch where data[6]
    // equals 6.
    pred = data[6] != 6.0D?(data[8] < 3.0D?(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?1.0F:(data[9] < 11.5D?(data[73] < 0.5D?0.0F:1.0F):0.0F)):0.0F):(GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[49])?(data[39] < 41.5D?(data[41] < 33.5D?(data[8] < 2.5D?(data[2] < 127.0D?0.0F:(data[39] < 31.5D?1.0F:0.0F)):0.0F):0.11111111F):(data[2] < 400.0D?(GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])?0.9736842F:0.0F):0.0F)):0.0F);
    return pred;
  }

  /**
   * GRPSPLIT0, GRPSPLIT1 and GRPSPLIT2 test data[48], data[49] and data[47].
   */
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)32, (byte)0, (byte)0};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)0, (byte)16, (byte)0};
  public static final byte[] GRPSPLIT2 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)1};

}
