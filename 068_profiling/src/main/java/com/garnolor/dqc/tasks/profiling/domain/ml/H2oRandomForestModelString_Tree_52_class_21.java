/*
 * Decision tree in score0 returning 0, 0.8965517 or 1; membership of d[34] in GRPSPLIT0 under
 * offset 14 returns 1 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_52_class_21 {
  static final double score0(double[] d) {
    // d[1] splits three ways: below 222.5 gives 0, below 886.5 checks d[60] and d[48], and from
    // 886.5 up checks d[49].
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 14, (int) d[34])) ? (d[73] < 0.5f) ? (d[5] < 8.113272666931152f) ? (d[30] < 0.3867188096046448f) ? (d[1] < 886.5f) ? (d[1] < 222.5f) ? 0.0f :
        (d[60] < 0.5f) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[48])) ? 0.0f :
        0.8965517f : 0.0f : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) d[49])) ? 0.0f :
        1.0f : 0.0f : 0.0f : (d[10] < 1.5f) ? 1.0f : 0.0f : 1.0f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 1, 0, 0, 0, 0, 0, -128 };
  public static final byte[] GRPSPLIT1 = new byte[] { 1, 0, 0, 0 };
  public static final byte[] GRPSPLIT2 = new byte[] { 0, 0, 8, 0 };
}
