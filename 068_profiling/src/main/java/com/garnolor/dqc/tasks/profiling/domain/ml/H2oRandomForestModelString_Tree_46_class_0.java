/*
 * Scores one row to 0 or 1 with a fixed tree that splits first on data[6] at 16.5, then on
 * category sets for data[48] and on thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_46_class_0 {
  static final double score0(double[] data) {
    double pred = 0.0F;
    // data[6] != 12.0 is an exact equality split: exactly 12 goes to the data[51] test, and NaN
    // counts as unequal.
    pred = data[6] < 16.5D?(data[6] != 12.0D?(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?1.0F:0.0F):(data[51] < 0.5D?0.0F:1.0F)):(GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48])?1.0F:(data[50] < 0.5D?(data[12] < 6.0D?0.0F:(data[5] < 29.45309066772461D?0.0F:(data[12] < 7.5D?1.0F:0.0F))):(data[39] < 53.5D?(data[22] < 0.005191851872950792D?(data[23] < 0.5781250596046448D?(data[10] < 2.5D?0.0F:1.0F):1.0F):1.0F):1.0F)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{(byte)32, (byte)0, (byte)0, (byte)0};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)64, (byte)0, (byte)1, (byte)0};

}
