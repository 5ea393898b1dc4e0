/*
 * Scores one tree with leaves of 0 or 1. When data[8] is not 12, it tests data[47] against
 * GRPSPLIT0 with offset 15, then numeric splits and a data[45] set test. When data[8] is 12, it
 * checks data[0], data[30] and data[27].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_38_class_3 {
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)2};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
  /**
   * Reads index 95, so data needs at least 96 entries.
   */
  static final double score0(double[] data) {
    // Example: data[8]=12, data[0]=1000, data[30]=0.5 and data[27]=0.95 give 0.0.
    double pred = (double)(data[8] != 12.0?(GenModel.bitSetContains(GRPSPLIT0, 15, (int)data[47])?1.0F:(data[24] < 0.2031250298023224?(data[23] < 0.2031250298023224?(data[95] < 0.5?0.0F:1.0F):(data[5] < 50.79290771484375?(data[29] < 0.0312500037252903?(data[7] < 2.13747239112854?(data[11] < 15.5?0.0F:1.0F):1.0F):0.0F):1.0F)):(data[26] < 0.4726563096046448?(GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[45])?1.0F:0.0F):0.0F))):(data[0] < 2718.0?(data[30] < 0.2031250298023224?0.0F:(data[27] < 0.9335938692092896?1.0F:0.0F)):0.0F));
    return pred;
  }
}
