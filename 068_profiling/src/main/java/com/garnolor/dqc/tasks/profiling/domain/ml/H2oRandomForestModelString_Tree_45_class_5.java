/*
 * Scores one row to 0 or 1 with a fixed tree. When data[37] is below 293.5, data[29], data[7] and
 * a category set on data[47] decide; otherwise data[27], data[64] and a longer chain decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_45_class_5 {
  static final double score0(double[] data) {
    double pred = 0.0F;
    // The (int) cast truncates each category value, and a NaN becomes 0 before the set lookup.
    pred = data[37] < 293.5D?(data[29] < 0.003906250465661287D?(data[7] < 0.7201445698738098D?(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?1.0F:0.0F):0.0F):0.0F):(data[27] < 0.9902344942092896D?0.0F:(data[64] < 0.5D?(data[37] < 521.5D?(GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[49])?1.0F:0.0F):(data[9] < 22.5D?(data[25] < 0.5000000596046448D?(data[37] < 2888.5D?(data[26] < 0.5000000596046448D?(data[41] < 11.0D?(data[9] < 17.0D?0.0F:1.0F):0.0F):0.0F):0.0F):0.0F):0.0F)):1.0F));
    return pred;
  }

  /**
   * GRPSPLIT0 is tested against data[47] and GRPSPLIT1 against data[49], both with offset 0.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)4, (byte)0, (byte)0};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)8, (byte)0, (byte)0, (byte)0};

}
