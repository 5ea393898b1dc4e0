/*
 * Scores a row with one tree rooted on a set test of the code in data[48]. Deeper splits test
 * data[47], data[49] and numeric columns, ending in leaves of 0, 0.2 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_38_class_18 {
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)12, (byte)8, (byte)0, (byte)0};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)0, (byte)20, (byte)0, (byte)0};
  public static final byte[] GRPSPLIT2 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
  /**
   * Reached only when data[48]'s code is in GRPSPLIT0 and data[80] is below 0.5.
   */
  public static final byte[] GRPSPLIT3 = new byte[]{(byte)68, (byte)10, (byte)0, (byte)32};
  /**
   * Reads up to index 82, so data needs at least 83 entries.
   */
  static final double score0(double[] data) {
    // The (int) cast truncates toward zero and turns NaN into code 0. Example: misses in GRPSPLIT0
    // and GRPSPLIT1, data[82]=1 and data[79]=0 give 0.2.
    double pred = (double)(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?(data[80] < 0.5?(GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[49])?1.0F:0.0F):1.0F):(GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?(GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[48])?1.0F:0.0F):(data[82] < 0.5?(data[39] < 105.5?0.0F:(data[2] < 3795.0?0.0F:(data[41] < 29.5?1.0F:0.0F))):(data[79] < 0.5?0.2F:1.0F))));
    return pred;
  }
}
