/*
 * Scores a row of at least 50 entries through a shallow fixed tree whose first three tests are
 * bitset lookups on columns 49, 31 and 47.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_22_class_15 {
  static final double score0(double[] data) {
    // A data[49] code in GRPSPLIT0 returns 0.10150388 at once. Otherwise, a data[31] code outside
    // GRPSPLIT1 gives -0.117720425, and a data[47] code inside GRPSPLIT2 gives 0.027397078.
    double pred = ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]))?((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]))?-0.117720425f:((!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]))?((data[3] < 841.5)?((data[22] < 0.0011458334047347307)?-0.05702339f:-0.09944418f):0.092040956f):0.027397078f)):0.10150388f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {2, 0, 16, 1};
  public static final byte[] GRPSPLIT1 = {-5, -49, -51, -35, -19, -1, -33, -1, -33, -37, 5};
  public static final byte[] GRPSPLIT2 = {0, 0, 0, 1};
}
