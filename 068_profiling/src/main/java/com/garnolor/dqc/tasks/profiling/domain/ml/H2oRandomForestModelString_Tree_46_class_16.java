/*
 * Scores one row to 0 or 1 with a fixed tree. Below 4.5 in data[6], thresholds on data[3],
 * data[8], data[30], data[29], data[39] and data[41] decide; otherwise a 1 needs the data[48] set,
 * low data[39] and data[1], and the data[47] set.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_46_class_16 {
  static final double score0(double[] data) {
    double pred = 0.0F;
    pred = data[6] < 4.5D?(data[3] < 173.5D?(data[8] < 1.5D?(data[30] < 0.4843750596046448D?0.0F:1.0F):(data[6] < 2.5D?(data[29] < 0.5000000596046448D?1.0F:0.0F):0.0F)):(data[39] < 9.5D?(data[39] < 1.5D?0.0F:(data[41] < 3.0D?1.0F:0.0F)):1.0F)):(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?(data[39] < 5.5D?(data[1] < 443.5D?(GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?1.0F:0.0F):0.0F):0.0F):0.0F);
    return pred;
  }

  /**
   * GRPSPLIT0 is tested against data[48] and GRPSPLIT1 against data[47], both with offset 0.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)-128, (byte)0, (byte)0, (byte)0};

}
