/*
 * Scores a row with one fixed tree whose root set test on data[35] returns 1 on membership.
 * Otherwise the row must pass data[22], data[47] and data[7] before data[18] decides between 1 and
 * 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_67_class_20 {
  static final double score0(double [] data) {
    // Offset 12 is subtracted from the truncated data[35] before the lookup. The 8-byte table
    // below therefore spans 64 category indices from 12.
    double pred = (float)(
           (!(GenModel.bitSetContains(GRPSPLIT0, 12, (int) data[35])) 
              ? (data[22] < 0.0011743474751710892 
                  ? 0.0f 
                  : (!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) 
                      ? 0.0f 
                      : (data[7] < 1.8577642440795898 
                          ? 0.0f 
                          : (data[18] < 0.018437501043081284 
                              ? 1.0f 
                              : 0.0f)))) 
              : 1.0f)
           );
    return pred;
  }
  /**
   * GRPSPLIT0 is wider than the others, and negative literals only set the top bit of a byte.
   */
  public static final byte[] GRPSPLIT0 = new byte[] { (byte)107, (byte)-5, (byte)-65, (byte)91, (byte)-33, (byte)127, (byte)-113, (byte)41};
  public static final byte[] GRPSPLIT1 = new byte[] { (byte)1, (byte)0, (byte)0, (byte)0};
}
