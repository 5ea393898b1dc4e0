/*
 * Decision tree in score0 with leaves 0, 0.25, 0.6666667 and 1; a d[76] of at least 0.5 returns 1
 * at once, and four byte arrays back the membership tests on d[32], d[49] and d[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_52_class_14 {
  static final double score0(double[] d) {
    // The d[40] != 3.0f test passes only for exactly 3, and a NaN there compares unequal and
    // returns 0; for example d[76]=0, d[41]=30, d[25]=0.02 and d[14]=0.3 give 1.
    double pred = (d[76] < 0.5f) ? (d[41] < 27.0f) ? (d[29] < 0.9960938692092896f) ? 0.0f :
        (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[32])) ? 0.0f :
        (d[39] < 33.5f) ? (d[27] < 0.4218750596046448f) ? (d[25] < 0.003987730480730534f) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[49])) ? 0.0f :
        (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) d[47])) ? 0.0f : (d[3] < 21.5f) ? (d[1] < 600.0f) ? 0.0f :
        (d[8] < 7.5f) ? 0.25f : 0.0f : 0.0f : 0.0f : 0.0f : (d[7] < 1.0854352712631226f) ? 0.6666667f :
        0.0f : (d[25] < 0.01367187686264515f) ? (d[73] < 0.5f) ? (d[75] < 0.5f) ? (d[71] < 0.5f) ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) d[47])) ? 0.0f :
        (d[40] != 3.0f) ? 0.0f : (d[28] < 0.004396985284984112f) ? (d[79] < 0.5f) ? (d[1] < 452.5f) ? 0.25f :
        0.0f : 0.0f : 0.0f : 1.0f : 0.0f : 0.0f : (d[14] < 0.4960938096046448f) ? 1.0f : 0.0f : 1.0f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 1, 0, 0, 0 };
  public static final byte[] GRPSPLIT1 = new byte[] { 1, 0, 0, 0 };
  public static final byte[] GRPSPLIT2 = new byte[] { 0, 0, 0, 1 };
  public static final byte[] GRPSPLIT3 = new byte[] { 1, 0, 0, 0 };
}
