/*
 * Scores one input row with a single fixed decision tree and returns the leaf value it reaches, 0,
 * 0.5 or 1. score0 walks nested threshold, equality and category-set tests on entries of data, and
 * the GRPSPLIT arrays hold the sets those tests read. Nothing is written, so calls can run in any
 * order and from several threads.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_77_class_2 {
  static final double score0(double[] data) {
    // Only an exact 3.0 in data[41] takes the short right branch, where data[39] below 6 gives 0
    // and otherwise 1; NaN compares as not equal and goes left.
    double pred = (data[41] != 3.0 ? 
      (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? 
        (data[56] < 0.5 ? 
          (data[30] < 0.01171875186264515f ? 
            (data[30] < 0.0006408691988326609f ? 
              (data[39] < 65.5 ? 
                (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]) ? 
                  0.0f : 
                  (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48]) ? 
                    (data[57] < 0.5 ? 
                      0.0f : 
                      1.0f) : 
                    1.0f)) : 
                (data[12] < 4.0 ? 
                  0.0f : 
                  (data[37] < 2747.5 ? 
                    0.5f : 
                    0.0f))) : 
              (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? 
                0.0f : 
                1.0f)) : 
            0.0f) : 
          1.0f) : 
        1.0f) : 
      (data[39] < 6.0 ? 
        0.0f : 
        1.0f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
      0,32,2,0
  };
  public static final byte[] GRPSPLIT1 = {
      1,0,0,0
  };
  public static final byte[] GRPSPLIT2 = {
      0,64,0,0
  };
  public static final byte[] GRPSPLIT3 = {
      1,0,0,0
  };
}
