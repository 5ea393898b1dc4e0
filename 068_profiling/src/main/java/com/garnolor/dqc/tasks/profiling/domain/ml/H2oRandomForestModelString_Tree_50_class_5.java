/*
 * Returns 0 or 1. A d[63] of 0.5 or more, or NaN, gives 1, as does d[48] in GRPSPLIT0. Otherwise
 * d[30] must reach 0.99609, after which d[16] < 0.0078 defers to d[64], and a larger d[16] needs
 * d[9] < 22.5, d[43] < 92.857, d[37] >= 794 and d[1] < 2835.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_50_class_5 {
  public static final byte[] GRPSPLIT0 = {16,0,0,0};
  static final double score0(double[] d) {
    double pred = (d[63] < 0.5 ?             (GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[48])?    1.0f :             (d[30] < 0.9960938692092896 ?    0.0f : (d[16] < 0.007812500931322575 ? (d[64] < 0.5 ?    0.0f :    1.0f)  : (d[9] < 22.5   ? (d[43] < 92.85714721679688 ? (d[37] < 794.0 ?    0.0f
 : (d[1] < 2835.5 ?    1.0f :    0.0f))    :    0.0f)  :    0.0f))))    :    1.0f);
    return pred;
  }
}
