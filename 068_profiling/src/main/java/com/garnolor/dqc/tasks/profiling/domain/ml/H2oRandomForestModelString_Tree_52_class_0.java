/*
 * Decision tree in score0 returning 0 or 1, with the byte arrays backing its tests on d[48] and
 * d[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_52_class_0 {
  static final double score0(double[] d) {
    // A d[48] in GRPSPLIT0 returns 1 at once; otherwise, with d[49] in GRPSPLIT1, d[12]=10 and
    // d[5]=50 give 1.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[48])) ? ((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[49])) ? 0.0f :
        (d[12] < 9.5f) ? (d[26] < 0.0742187574505806f) ? (d[6] < 17.5f) ? 0.0f :
        (d[65] < 0.5f) ? (d[37] < 500.5f) ? (d[21] < 0.17500002682209015f) ? (d[11] < 15.5f) ? 1.0f :
        (d[11] < 27.0f) ? 0.0f : 1.0f : 0.0f : 0.0f : 0.0f : 0.0f : (d[5] < 82.8026351928711f) ? 1.0f :
        0.0f) : 1.0f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { -32, 0, 35, 0 };
  public static final byte[] GRPSPLIT1 = new byte[] { 1, 0, 0, 0 };
}
