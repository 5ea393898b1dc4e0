/*
 * Scores one row with a fixed decision tree of threshold and category-set tests and returns the
 * leaf reached: 0, 0.75 or 1. The two GRPSPLIT arrays are read-only sets for the tests on data[48]
 * and data[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_77_class_21 {
  static final double score0(double[] data) {
    // Trace: data[41]=40, data[1]=400, data[27]=0.1 and data[23]=0.001 reach the data[49] set
    // test, which yields 0.75 if the code is in GRPSPLIT1 and 0 otherwise.
    double pred = (data[41] < 34.5 ? 
      (data[6] < 7.0 ? 
        (data[30] < 0.003906250465661287f ? 
          (data[1] < 222.5 ? 
            0.0f : 
            (data[39] < 42.5 ? 
              (data[58] < 0.5 ? 
                (data[73] < 0.5 ? 
                  0.0f : 
                  1.0f) : 
                0.0f) : 
              1.0f)) : 
          0.0f) : 
        0.0f) : 
      (data[1] < 305.5 ? 
        (data[30] < 0.4980469346046448f ? 
          (data[28] < 0.0312500037252903f ? 
            (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? 
              0.0f : 
              (data[71] < 0.5 ? 
                1.0f : 
                (data[1] < 221.0 ? 
                  0.0f : 
                  1.0f))) : 
            0.0f) : 
          0.0f) : 
        (data[27] < 0.2695312798023224f ? 
          (data[23] < 0.007812500931322575f ? 
            (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]) ? 
              0.0f : 
              0.75f) : 
            0.0f) : 
          0.0f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
      1,0,0,0
  };
  public static final byte[] GRPSPLIT1 = {
      0,1,0,0
  };
}
