/*
 * Scores a row with a fixed tree whose data[5] split divides it in two. One side is a data[43]
 * branch; the other is a data[42] branch with two set tests on data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_73_class_16 {
  static final double score0(double[] data) {
    // A data[6] equal to 3.0 returns 0.08079228. When data[5] is at least 4.556636333465576 and
    // data[42] is below 98.89666748046875, a data[47] in GRPSPLIT1 returns 0.0919151.
    double pred = (double) ((double)(data[6] !=
      3.0 ? (double)(data[5] <
      4.556636333465576 ? (double)(data[43] <
      88.33705139160156 ? (double)(!(GenModel.bitSetContains
(GRPSPLIT0, 1, (int) data[31])) ? -0.0956524F : 0.060761612F) : 0.09566857F) : (double)(data[42] <
      98.89666748046875 ? (double)(!(GenModel.bitSetContains
(GRPSPLIT1, 6, (int) data[47])) ? (double)(!(GenModel.bitSetContains
(GRPSPLIT2, 0, (int) data[47])) ? -0.09566772F : -0.095653005F) : 0.0919151F) : -0.09565881F)) : 0.08079228F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { -1, -17, -65, -33, -9, -1, -1, -1, -1, -33, 3 };
  public static final byte[] GRPSPLIT1 = new byte[] { 35, 32, 98, -24, 8 };
  public static final byte[] GRPSPLIT2 = new byte[] { -1, -1, -3, -1, -1, 7 };
}
