/*
 * Scores one row with a fixed decision tree whose leaves are 0 or 1: data[37] picks between a
 * category test on data[34], which passes offset 16 to bitSetContains, and one on data[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_77_class_20 {
  static final double score0(double[] data) {
    double pred = (data[37] < 20.5 ? 
      (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 16, (int) data[34]) ? 
        0.0f : 
        1.0f) : 
      (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]) ? 
        0.0f : 
        (data[92] < 0.5 ? 
          0.0f : 
          1.0f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
      19,-40,0,-3,106,32,91,-88
  };
  public static final byte[] GRPSPLIT1 = {
      0,16,0,0
  };
}
