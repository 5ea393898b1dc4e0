/*
 * Scores a row with one tree split at the root on whether data[8] equals 3. The unequal side uses
 * set tests on data[47], data[48] and data[44] plus data[1] and data[71]. The equal side splits on
 * data[7], data[1], data[27], data[73] and data[75], and every leaf is 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_38_class_21 {
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)0, (byte)0, (byte)1};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
  public static final byte[] GRPSPLIT2 = new byte[]{(byte)0, (byte)32, (byte)0, (byte)0};
  /**
   * Reads up to index 75, so data needs at least 76 entries.
   */
  static final double score0(double[] data) {
    // Example: data[8]=3, data[7]=0.5, data[1]=300, data[75]=0 and data[73]=0 give 0.0, since 300
    // is not below 293.5. A NaN in data[8] counts as unequal to 3.
    double pred = (double)(data[8] != 3.0?(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[48])?(data[71] < 0.5?0.0F:(data[39] < 201.5?0.0F:1.0F)):0.0F):(data[1] < 111.5?(data[1] != 95.0?(GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[44])?(data[71] < 0.5?0.0F:1.0F):0.0F):1.0F):0.0F)):(data[7] < 1.0019402503967285?(data[1] < 222.5?(data[27] < 0.5000000596046448?(data[73] < 0.5?0.0F:1.0F):0.0F):(data[75] < 0.5?(data[73] < 0.5?(data[1] < 293.5?1.0F:0.0F):1.0F):1.0F)):0.0F));
    return pred;
  }
}
