/*
 * Scores one feature row with a fixed decision tree, walking nested threshold tests and two
 * bit-set membership tests down to a leaf of 0, 0.5 or 1, widened from float to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_38_class_15 {
  /**
   * Consulted with no offset for the truncated integer code in data[48].
   */
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)0, (byte)4, (byte)0};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
  /**
   * Reads indexes up to 71, so data needs at least 72 entries.
   */
  static final double score0(double[] data) {
    // Example: data[10]=2, data[0]=1000, data[6]=10 and data[37]=500 give 1.0. A NaN in data[10]
    // passes the != test and takes the first branch.
    double pred = (double)(data[10] != 2.0?(data[22] < 0.010661838576197624?(data[1] < 6201.5?(data[9] < 22.5?0.0F:(data[71] < 0.5?0.0F:(data[29] < 0.5000000596046448?0.0F:1.0F))):(data[7] < 1.64902663230896?0.0F:0.5F)):(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?(GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[31])?1.0F:0.0F):0.0F)):(data[0] < 3776.0?(data[6] < 19.5?(data[37] < 937.5?1.0F:(data[1] < 970.0?1.0F:(data[1] < 993.5?0.0F:1.0F))):0.0F):0.0F));
    return pred;
  }
}
