/*
 * Scores one tree that returns 1.0 for any data[4] at or above 471265.5, and otherwise splits on
 * data[5] near 2.78 into category tests on data[35] or on data[49] and data[32].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_27_class_4 {
  static final double score0(double[] data) {
    // Above the data[5] split, a data[49] or data[32] match gives 1.0 before data[58] is checked,
    // and data[32] is looked up with bit offset 67.
    double pred = (data[4] <  471265.5 ?(data[5] <  2.778318166732788 ?(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[35])?(data[82] <  0.5 ?(data[5] <  1.5001519918441772 ? 0.0f :(data[43] <  92.41072082519531 ? 1.0f : 0.0f )): 1.0f ): 0.0f ):(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49])?1.0f:(GenModel.bitSetContains(GRPSPLIT2, 67, (int) data[32])?1.0f:(data[58] <  0.5 ? 0.0f : 1.0f )))): 1.0f );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {1,0,0,0,};
  public static final byte[] GRPSPLIT1 = new byte[] {0,0,-128,0,};
  public static final byte[] GRPSPLIT2 = new byte[] {1,};
}
