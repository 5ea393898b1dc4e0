/*
 * Scores one row with a fixed decision tree. A data[5] under about 15.23 gives 0 and a data[49]
 * code in GRPSPLIT0 gives 1; otherwise data[11] and data[9] choose between 0.9411765 and 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_77_class_5 {
  static final double score0(double[] data) {
    double pred = (data[5] < 15.226545333862305 ? 
      0.0f : 
      (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? 
        (data[11] < 13.5 ? 
          (data[9] < 22.5 ? 
            0.9411765f : 
            0.0f) : 
          0.0f) : 
        1.0f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
      8,0,0,0
  };
}
