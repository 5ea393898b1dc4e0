/*
 * Scores one tree whose leaves include fractional values such as 0.9166667, 0.04 and 0.2. Splits
 * on data[4], data[1] and data[27] divide rows into three main regions before the category tests
 * on data[48] and data[32].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_27_class_14 {
  static final double score0(double[] data) {
    // Worked case: data[4] 600, data[1] 500, data[27] 0.0 and data[9] 5 yield 1.0 through the
    // third region.
    double pred = (data[4] <  569.5 ?(data[5] <  6.334954738616943 ?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])?(data[71] <  0.5 ? 0.0f :(data[1] <  218.5 ? 0.0f : 0.5f )): 1.0f ): 0.0f ):(data[1] <  416.0 ?(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[32])?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48])?(data[82] <  0.5 ?(data[39] <  41.5 ?(data[60] <  0.5 ?(data[11] !=  3.0 ? 0.0f :(data[23] <  0.5000000596046448 ? 0.9166667f : 0.0f )): 0.0f ):(data[73] <  0.5 ? 0.04f : 0.0f )): 0.0f ): 1.0f ): 0.0f ):(data[27] <  0.003906250465661287 ?(data[9] <  11.5 ? 1.0f :(data[10] <  1.5 ? 0.0f :(data[37] <  937.5 ? 0.0f : 0.2f ))): 0.0f )));
    return pred;
  }
  /**
   * GRPSPLIT0 and GRPSPLIT2 hold the same bytes, and both are tested negated against data[48] in
   * different branches.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {0,0,0,1,};
  public static final byte[] GRPSPLIT1 = new byte[] {1,0,0,0,};
  public static final byte[] GRPSPLIT2 = new byte[] {0,0,0,1,};
}
