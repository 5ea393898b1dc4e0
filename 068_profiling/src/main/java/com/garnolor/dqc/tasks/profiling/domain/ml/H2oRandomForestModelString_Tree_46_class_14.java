/*
 * Scores one row with a fixed tree split first on data[71] at 0.5. The low side chains data[30],
 * data[2] and sets on data[45] and data[47]; the high side splits on data[7] into data[39],
 * data[0] and set tests or into data[5] and data[39] thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_46_class_14 {
  static final double score0(double[] data) {
    double pred = 0.0F;
    // Fractional leaves such as 0.2, 0.33333334 and 0.041666668 are float literals, so the double
    // result carries float rounding.
    pred = data[71] < 0.5D?(data[30] < 0.003906250465661287D?(data[2] < 55.5D?(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[45])?(GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?(data[39] < 33.5D?0.0F:0.2F):0.0F):0.0F):0.0F):0.0F):(data[7] < 1.074998378753662D?(data[39] < 41.5D?(GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[31])?(data[73] < 0.5D?1.0F:0.0F):0.0F):(data[0] < 3017.0D?(GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[48])?1.0F:0.041666668F):1.0F)):(data[5] < 15.226545333862305D?(data[39] < 14.5D?(data[39] < 11.5D?(data[2] < 669.5D?0.0F:(data[9] < 20.5D?0.33333334F:0.0F)):1.0F):0.0F):0.0F));
    return pred;
  }

  /**
   * GRPSPLIT0 to GRPSPLIT3 test data[45], data[47], data[31] and data[48] in that order.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
  public static final byte[] GRPSPLIT2 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
  public static final byte[] GRPSPLIT3 = new byte[]{(byte)0, (byte)8, (byte)0, (byte)0};

}
