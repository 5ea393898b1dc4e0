/*
 * Decision tree in score0 returning 0, 0.33333334 or 1; a d[34] in GRPSPLIT0 returns 1, and
 * d[39]<9.5 picks a d[47] subtree over a d[55] one.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_52_class_16 {
  static final double score0(double[] d) {
    // d[37] is tested at 2747.5 and at 728.5 in separate branches; on the d[55] side, d[55]=0,
    // d[38]=2, d[41]=10, d[37]=500 and d[43]=95 give 1.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[34])) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[49])) ? 0.0f :
        (d[27] < 0.9394532442092896f) ? 0.0f : (d[39] < 9.5f) ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) d[47])) ? (d[16] < 0.1093750149011612f) ?
            (d[42] < 92.32456970214844f) ? 0.0f : (d[52] < 0.5f) ? 0.33333334f : 0.0f : (d[37] < 2747.5f) ? 1.0f :
        0.0f : 1.0f : (d[55] < 0.5f) ? (d[38] < 3.5f) ? (d[41] < 20.0f) ? (d[37] < 728.5f) ? (d[43] < 92.5f) ? 0.0f :
        1.0f : 0.0f : 0.0f : 1.0f : 1.0f : 1.0f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { -6, 43, 0, 0 };
  public static final byte[] GRPSPLIT1 = new byte[] { 1, 0, 0, 0 };
  public static final byte[] GRPSPLIT2 = new byte[] { 0, 0, 8, 0 };
}
