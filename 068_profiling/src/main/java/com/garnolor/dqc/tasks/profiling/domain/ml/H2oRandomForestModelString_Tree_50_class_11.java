/*
 * Scores d to 0 or to 0.9285714, the float literal widened to double. The nonzero leaf needs d[44]
 * in GRPSPLIT0, d[71] < 0.5, d[9] exactly 15, d[30] at least 0.9921876 and d[25] below 0.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_50_class_11 {
  public static final byte[] GRPSPLIT0 = {1,0,0,0};
  static final double score0(double[] d) {
    double pred = (GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[44])?             (d[71] < 0.5 ? (d[9] < 17.5 ? (d[30] < 0.9921876192092896 ?    0.0f
 : (d[9] != 15.0 ?    0.0f :             (d[25] < 0.5000000596046448 ?    0.9285714f    :    0.0f)))    :    0.0f)    :    0.0f)    :    0.0f);
    return pred;
  }
}
