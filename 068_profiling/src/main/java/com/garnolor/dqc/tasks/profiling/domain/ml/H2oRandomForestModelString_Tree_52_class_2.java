/*
 * Decision tree in score0 returning 0, 0.8 or 1; a d[49] in GRPSPLIT0 jumps to a d[34] and d[58]
 * check, otherwise d[49] must be in GRPSPLIT1 to go on.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_52_class_2 {
  static final double score0(double[] d) {
    // d[39] is cut at 742.5, 427.5 and 555.5 along one path; with d[32] outside GRPSPLIT2,
    // d[39]=500 and d[6]=40 give 1 while d[39]=600 gives 0.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[49])) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[49])) ? 0.0f :
        (d[39] < 742.5f) ? (!GenModel.bitSetContains(GRPSPLIT2, 39, (int) d[32])) ? (d[39] < 427.5f) ? (d[57] < 0.5f) ? (d[22] < 0.0063291145488619804f) ? (d[56] < 0.5f) ? 0.0f :
        1.0f : (d[28] < 0.05000000447034836f) ? 0.8f : 0.0f : 1.0f : (d[6] < 50.0f) ? (d[39] < 555.5f) ? 1.0f :
        0.0f : 0.0f : 1.0f : 1.0f : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) d[34])) ? 0.0f :
        (d[58] < 0.5f) ? 1.0f : 0.0f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 0, 48, 2, 0 };
  public static final byte[] GRPSPLIT1 = new byte[] { 1, 0, 16, 0 };
  public static final byte[] GRPSPLIT2 = new byte[] { 1 };
  public static final byte[] GRPSPLIT3 = new byte[] { 1, 0, 0, 0 };
}
