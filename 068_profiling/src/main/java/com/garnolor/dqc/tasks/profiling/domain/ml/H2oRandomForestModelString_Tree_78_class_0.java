/*
 * Scores one row with a fixed decision tree whose leaves are 0 or 1, using the category sets on
 * data[48] and data[49] held in GRPSPLIT0 and GRPSPLIT1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_78_class_0 {
  static final double score0(double[] data) {
    // Trace: data[5]=20, data[50]=1, data[25]=0.1 and data[12]=3 reach the data[12] test, which
    // returns 1.
    double pred = (data[5] < 17.004863739013672 ? 
      (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? 
        0.0f : 
        1.0f) : 
      (data[50] < 0.5 ? 
        (data[9] < 33.5 ? 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]) ? 
            0.0f : 
            1.0f) : 
          (data[51] < 0.5 ? 
            0.0f : 
            1.0f)) : 
        (data[25] < 0.2265625298023224f ? 
          (data[12] < 2.5 ? 
            0.0f : 
            1.0f) : 
          1.0f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
      32,0,33,0
  };
  public static final byte[] GRPSPLIT1 = {
      16,0,0,0
  };
}
