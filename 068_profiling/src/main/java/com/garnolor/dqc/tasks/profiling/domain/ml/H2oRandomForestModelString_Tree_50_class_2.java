/*
 * Returns 0 or 1. A d[57] of 0.5 or more, or NaN, gives 1; otherwise d[48] in GRPSPLIT0 gives 1.
 * Failing both, d[8] < 5.5 selects a branch of threshold and bit-set tests over d[28], d[47],
 * d[35], d[49], d[7] and d[34], and a larger d[8] selects a short branch needing d[9] < 11.5,
 * d[48] in GRPSPLIT5, d[10] exactly 1.0 and d[45] in GRPSPLIT6.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_50_class_2 {
  /**
   * Each of these seven sets is read only in score0, at bit offset 0, and each against a single
   * entry of d.
   */
  public static final byte[] GRPSPLIT0 = {0,64,0,0};
  public static final byte[] GRPSPLIT1 = {0,0,0,4};
  public static final byte[] GRPSPLIT2 = {0,0,16,0};
  public static final byte[] GRPSPLIT3 = {1,0,0,0};
  public static final byte[] GRPSPLIT4 = {1,0,0,0};
  public static final byte[] GRPSPLIT5 = {1,0,0,0};
  public static final byte[] GRPSPLIT6 = {0,8,0,0};
  static final double score0(double[] d) {
    // Example: d[57]=0, d[48] not in GRPSPLIT0, d[8]=3, d[28]=0.5 and d[7]=1.4 pass d[7] < 1.586
    // but fail d[7] < 1.247, giving 1.
    double pred = (d[57] < 0.5 ?             (GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[48])?    1.0f : (d[8] <  5.5   ? (d[28] < 0.007812500931322575 ? (GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[47])?             (GenModel.bitSetContains(GRPSPLIT3, 0, (int) d[35])?             (d[41] < 153.0 ?    0.0f :    1.0f)    :    0.0f)    :             (GenModel.bitSetContains(GRPSPLIT2, 0, (int) d[49])?             (d[3] < 46705.0 ?    0.0f :    1.0f) : (d[7] < 1.3359203338623047 ?    0.0f
 :    1.0f)))    :             (d[7] < 1.5864053964614868 ? (d[7] < 1.247389793395996 ? (GenModel.bitSetContains(GRPSPLIT4, 0, (int) d[34])?             (d[9] < 30.5 ?    1.0f :    0.0f)    :    0.0f)    :    1.0f)    :    0.0f))    :             (d[9] < 11.5 ? (GenModel.bitSetContains(GRPSPLIT5, 0, (int) d[48])?             (d[10] != 1.0 ?    0.0f
 :             (GenModel.bitSetContains(GRPSPLIT6, 0, (int) d[45])?    1.0f :    0.0f)) :    0.0f) :    0.0f)))  :    1.0f);
    return pred;
  }
}
