/*
 * Scores one tree over a row, with leaves of 0, 0.625 or 1. When data[8] is 2, a set test on
 * data[31] with offset 23 leads to splits on data[4], data[82], data[25], data[58] and data[12].
 * Otherwise a set test on data[47] leads either to data[36], data[7], data[38] and data[45], or to
 * data[22], data[82], data[2] and data[11].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_38_class_4 {
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)0, (byte)0, (byte)5};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)-128, (byte)0, (byte)0, (byte)0};
  public static final byte[] GRPSPLIT2 = new byte[]{(byte)-127, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)1};
  /**
   * Reads up to index 82, so data needs at least 83 entries.
   */
  static final double score0(double[] data) {
    // Example: data[8]=2, a miss in GRPSPLIT2, data[4]=5000, data[58]=0 and data[12]=1 give 0.625.
    double pred = (double)(data[8] != 2.0?(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(data[36] < 279675.0?(data[7] < 1.1271828413009644?(data[38] < 25842.0?(data[7] < 1.113887071609497?1.0F:0.0F):0.0F):(GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[45])?1.0F:0.0F)):1.0F):(data[22] < 0.002843156922608614?0.0F:(data[82] < 0.5?(data[2] < 223.5?(data[11] < 15.5?1.0F:0.0F):0.0F):1.0F))):(GenModel.bitSetContains(GRPSPLIT2, 23, (int)data[31])?1.0F:(data[4] < 4273.5?(data[82] < 0.5?0.0F:(data[25] < 0.0859375074505806?1.0F:0.0F)):(data[58] < 0.5?(data[12] < 2.0?0.625F:0.0F):1.0F))));
    return pred;
  }
}
