/*
 * Scores one row with a fixed decision tree of numeric thresholds plus a single category set on
 * data[44]; its leaves are 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_78_class_16 {
  static final double score0(double[] data) {
    // data[37] is bounded twice, so the data[7] test is reached only for values in [397.5, 430.5),
    // and only when data[0] is under 4305.5.
    double pred = (data[42] < 89.73410034179688 ? 
      (data[3] < 173.5 ? 
        (data[37] < 430.5 ? 
          (data[0] < 4305.5 ? 
            (data[37] < 397.5 ? 
              0.0f : 
              (data[7] < 1.0019402503967285 ? 
                (data[29] < 0.5000000596046448f ? 
                  1.0f : 
                  0.0f) : 
                0.0f)) : 
            0.0f) : 
          0.0f) : 
        (data[37] < 40.5 ? 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[44]) ? 
            0.0f : 
            1.0f) : 
          0.0f)) : 
      (data[6] < 5.0 ? 
        1.0f : 
        0.0f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
      2,0,0,0
  };
}
