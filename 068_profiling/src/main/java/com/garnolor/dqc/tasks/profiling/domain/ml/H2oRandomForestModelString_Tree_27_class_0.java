/*
 * Scores one tree that mixes numeric thresholds with three category-set tests on data[47] and
 * data[49], and returns the chosen leaf as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_27_class_0 {
  static final double score0(double[] data) {
    // A data[17] at or above the tiny first threshold, or NaN, goes straight to 1.0; because the
    // GRPSPLIT1 test is negated, members of that set also reach 1.0.
    double pred = (data[17] <  3.626390389399603e-05 ?(data[5] <  17.004863739013672 ?(data[9] <  44.5 ?(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])?1.0f: 0.0f ): 1.0f ):(!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49])?(data[10] <  2.5 ?(data[22] <  0.005191851872950792 ? 0.0f :(data[12] <  10.5 ? 0.0f : 1.0f )):(data[5] <  30.981334686279297 ? 1.0f :(data[21] <  0.5000000596046448 ?(GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])?1.0f: 0.0f ): 0.0f ))): 1.0f )): 1.0f );
    return pred;
  }
  /**
   * Category sets for the split tests; bitSetContains reads each of them from bit offset 0.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {0,1,0,32,};
  public static final byte[] GRPSPLIT1 = new byte[] {16,0,0,0,};
  public static final byte[] GRPSPLIT2 = new byte[] {1,0,0,0,};
}
