/*
 * Scores one row with a fixed decision tree whose leaves are 0 or 1. An exact 10.0 in data[6]
 * selects the right-hand subtree, which starts with data[43] and the data[49] category set. Any
 * other value, NaN included, goes to the left subtree.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_78_class_1 {
  static final double score0(double[] data) {
    double pred = (data[6] != 10.0 ? 
      (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? 
        (data[27] < 0.9960938692092896f ? 
          0.0f : 
          (data[53] < 0.5 ? 
            (data[2] < 669.5 ? 
              (data[12] != 1.0 ? 
                0.0f : 
                (data[54] < 0.5 ? 
                  0.0f : 
                  1.0f)) : 
              0.0f) : 
            1.0f)) : 
        1.0f) : 
      (data[43] < 92.85714721679688 ? 
        (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]) ? 
          0.0f : 
          (data[52] < 0.5 ? 
            (data[3] < 100.5 ? 
              0.0f : 
              1.0f) : 
            1.0f)) : 
        1.0f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
      0,16,0,0
  };
  public static final byte[] GRPSPLIT1 = {
      1,0,0,0
  };
}
