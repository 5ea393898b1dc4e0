/*
 * Scores one row with a fixed decision tree whose leaves are 0, 0.75 or 1, mixing numeric limits
 * with category sets on data[48], data[33], data[35] and data[47]. An exact 5.0 in data[6] takes
 * the right subtree, which starts with data[43]; any other value goes left.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_78_class_18 {
  static final double score0(double[] data) {
    // Trace: data[6]=5 and data[43]=95 return 1 without any category test.
    double pred = (data[6] != 5.0 ? 
      (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? 
        (data[5] < 8.113272666931152 ? 
          (data[0] < 4305.5 ? 
            (data[1] < 443.5 ? 
              0.0f : 
              (data[39] < 65.5 ? 
                0.0f : 
                0.75f)) : 
            (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[33]) ? 
              0.0f : 
              (data[10] < 1.5 ? 
                0.0f : 
                1.0f))) : 
          0.0f) : 
        1.0f) : 
      (data[43] < 92.85714721679688 ? 
        (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[35]) ? 
          0.0f : 
          (data[41] < 17.5 ? 
            (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? 
              0.0f : 
              1.0f) : 
            0.0f)) : 
        1.0f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
      8,0,0,0
  };
  public static final byte[] GRPSPLIT1 = {
      1,0,0,0
  };
  public static final byte[] GRPSPLIT2 = {
      1,0,0,0
  };
  public static final byte[] GRPSPLIT3 = {
      32,0,0,0
  };
}
