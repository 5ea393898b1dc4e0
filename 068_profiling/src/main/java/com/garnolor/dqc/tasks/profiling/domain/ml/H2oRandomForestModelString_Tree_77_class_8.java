/*
 * Scores one row with a fixed decision tree. A data[37] of 10.5 or above returns 0 at once, and a
 * data[38] of 252.5 or above returns 0.8333333.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_77_class_8 {
  static final double score0(double[] data) {
    double pred = (data[37] < 10.5 ? 
      (data[38] < 252.5 ? 
        (data[7] < 1.0645616054534912 ? 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[44]) ? 
            0.0f : 
            1.0f) : 
          0.0f) : 
        0.8333333f) : 
      0.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
      0,8,7,0
  };
}
