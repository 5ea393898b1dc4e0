/*
 * Scores one tree in two halves split at data[4] 569.5. Each half combines numeric thresholds with
 * category-set tests on data[48], data[32] or data[47] and returns 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_27_class_17 {
  static final double score0(double[] data) {
    // For data[4] below 569.5, a 1.0 needs data[1] below 111.5, data[5] in [11.67, 23.74) and a
    // data[48] match.
    double pred = (data[4] <  569.5 ?(data[1] <  111.5 ?(data[5] <  11.669909477233887 ? 0.0f :(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])?(data[5] <  23.73578643798828 ? 1.0f : 0.0f ): 0.0f )): 0.0f ):(data[9] <  17.5 ?(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[32])?(data[30] <  0.8281251192092896 ?(data[2] <  937.5 ? 0.0f :(data[7] <  0.5009701251983643 ? 1.0f : 0.0f )):(GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])?1.0f: 0.0f )): 0.0f ): 0.0f ));
    return pred;
  }
  /**
   * Sets for the three category tests, each read from bit offset 0.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {1,0,0,0,};
  public static final byte[] GRPSPLIT1 = new byte[] {1,0,0,0,};
  public static final byte[] GRPSPLIT2 = new byte[] {4,72,6,0,};
}
