/*
 * Walks one tree split first on data[42] near 89.73. Below that split, data[5] picks category
 * tests on data[35] and data[44] or on data[32]; above it, data[1], data[41] and data[37] decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_27_class_16 {
  static final double score0(double[] data) {
    // Example: data[42] 95 with data[1] 300 yields 1.0, and data[1] 500, data[41] 5 and data[37]
    // 800 yield 0.4 widened from float.
    double pred = (data[42] <  89.73410034179688 ?(data[5] <  4.556636333465576 ?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[35])?(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[44])?(data[39] <  17.5 ?(data[28] <  0.5156250596046448 ? 0.0f : 1.0f ): 0.0f ): 0.0f ): 1.0f ):(GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[32])?(data[29] <  0.007812500931322575 ?(data[28] <  0.8046876192092896 ? 0.0f :(data[55] <  0.5 ? 0.0f : 1.0f )): 0.0f ): 0.0f )):(data[1] <  471.5 ? 1.0f :(data[41] <  11.0 ?(data[37] <  859.5 ? 0.4f : 0.0f ): 0.0f )));
    return pred;
  }
  /**
   * GRPSPLIT0 is tested negated, so codes in it send the row to 1.0.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {10,0,0,0,};
  public static final byte[] GRPSPLIT1 = new byte[] {1,0,0,0,};
  public static final byte[] GRPSPLIT2 = new byte[] {1,0,0,0,};
}
