/*
 * Scores one tree split at data[4] 569.5. The low side tests data[5], data[71] and data[76], while
 * the high side runs a chain of category tests and thresholds that ends in small leaves such as
 * 0.06666667 and 0.16666667.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_27_class_21 {
  static final double score0(double[] data) {
    // Example: data[4] 100, data[5] 6.0 and data[76] 0 give 1.0, since 6.0 lies in [5.939, 6.335).
    // On the high side, a data[1] of at least 305.5 moves to the data[6], data[9] and data[48]
    // tests.
    double pred = (data[4] <  569.5 ?(data[5] <  6.334954738616943 ?(data[5] <  5.939001083374023 ?(data[71] <  0.5 ? 0.0f : 0.5f ):(data[76] <  0.5 ? 1.0f : 0.0f )): 0.0f ):(data[1] <  305.5 ?(data[75] <  0.5 ?(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])?(data[82] <  0.5 ?(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[45])?(data[41] <  39.0 ?(GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[34])?(data[3] <  31.0 ?(GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31])?0.06666667f: 0.0f ):0.16666667f): 0.0f ): 1.0f ): 0.0f ): 0.0f ): 0.0f ): 1.0f ):(data[6] <  9.5 ?(data[9] <  11.5 ? 0.0f :(GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[48])?(data[29] <  0.9218751192092896 ? 1.0f : 0.0f ): 0.0f )): 0.0f )));
    return pred;
  }
  /**
   * GRPSPLIT0 through GRPSPLIT3 hold identical bytes but test data[49], data[45], data[34] and
   * data[31] in turn.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {1,0,0,0,};
  public static final byte[] GRPSPLIT1 = new byte[] {1,0,0,0,};
  public static final byte[] GRPSPLIT2 = new byte[] {1,0,0,0,};
  public static final byte[] GRPSPLIT3 = new byte[] {1,0,0,0,};
  public static final byte[] GRPSPLIT4 = new byte[] {0,32,0,0,};
}
