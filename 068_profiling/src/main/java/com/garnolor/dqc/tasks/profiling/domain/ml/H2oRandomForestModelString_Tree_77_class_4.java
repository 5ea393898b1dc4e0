/*
 * Scores one row with a fixed decision tree whose leaves are 0, 0.2857143 or 1. A data[58] or
 * data[60] of 0.5 or above returns 1 without reading anything else.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_77_class_4 {
  static final double score0(double[] data) {
    double pred = (data[58] < 0.5 ? 
      (data[60] < 0.5 ? 
        (data[11] < 13.5 ? 
          (data[10] != 2.0 ? 
            (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 
              0.0f : 
              (data[23] < 0.0625000074505806f ? 
                (data[59] < 0.5 ? 
                  0.0f : 
                  0.2857143f) : 
                0.0f)) : 
            (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 74, (int) data[31]) ? 
              0.0f : 
              1.0f)) : 
          0.0f) : 
        1.0f) : 
      1.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
      1,0,0,0
  };
  /**
   * This one-byte set is read by the data[31] test, which passes offset 74 to bitSetContains.
   */
  public static final byte[] GRPSPLIT1 = {
      1
  };
}
