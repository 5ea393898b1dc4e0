/*
 * Returns 0 or 1, and is 1 whenever d[58] is 0.5 or more, or NaN. Otherwise d[36] < 968.5 leads to
 * a path needing d[8] < 5.5, d[9] exactly 2 and d[31] in GRPSPLIT0, and a larger d[36] needs d[84]
 * < 0.5 and d[31] in GRPSPLIT1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_50_class_4 {
  public static final byte[] GRPSPLIT0 = {1,0,0,0};
  /**
   * Unlike GRPSPLIT0, this set is looked up at bit offset 23, though both are tested against
   * d[31].
   */
  public static final byte[] GRPSPLIT1 = {-127,0,0,0,0,0,12};
  static final double score0(double[] d) {
    double pred = (d[58] < 0.5 ? (d[36] < 968.5 ? (d[8] <  5.5   ? (d[9] < 11.5 ? (d[9] != 2.0 ?    0.0f :             (GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[31])?    1.0f :    0.0f))   :    0.0f)    :    0.0f)    : (d[84] < 0.5 ?             (GenModel.bitSetContains(GRPSPLIT1, 23, (int) d[31])?    1.0f :    0.0f)    :    0.0f))    :    1.0f);
    return pred;
  }
}
