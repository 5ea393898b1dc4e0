/*
 * Scores one row to 0 or 1 with a fixed tree split on whether data[6] is exactly 9. Otherwise
 * data[3], two data[48] sets and a threshold chain decide; when it is 9, data[8], a data[47] set,
 * data[41] and data[37] decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_46_class_2 {
  static final double score0(double[] data) {
    double pred = 0.0F;
    // A data[3] not below 46913.5, NaN included, returns 1 with no further tests.
    pred = data[6] != 9.0D?(data[3] < 46913.5D?(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?1.0F:(data[39] < 742.5D?(data[57] < 0.5D?(data[1] < 2215.5D?(data[56] < 0.5D?0.0F:1.0F):(data[23] < 0.05000000447034836D?(data[0] < 81347.5D?0.0F:(GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48])?1.0F:0.0F)):0.0F)):1.0F):1.0F)):1.0F):(data[8] < 8.0D?(GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])?(data[41] < 7.5D?1.0F:(data[37] < 703.5D?0.0F:1.0F)):0.0F):0.0F);
    return pred;
  }

  /**
   * GRPSPLIT0 and GRPSPLIT1 both test data[48]; GRPSPLIT2 tests data[47].
   */
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)64, (byte)0, (byte)0};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
  public static final byte[] GRPSPLIT2 = new byte[]{(byte)1, (byte)0, (byte)64, (byte)-124};

}
