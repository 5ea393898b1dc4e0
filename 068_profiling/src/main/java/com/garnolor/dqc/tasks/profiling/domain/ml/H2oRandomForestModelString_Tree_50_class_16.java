/*
 * Scores d to 0, 0.7 or 1. When d[55] >= 0.5, only d[8] < 7 matters; otherwise d[35] in GRPSPLIT0
 * or a d[16] of at least 0.5644 gives 1, and the 0.7 leaf needs d[1] < 665.5 and d[42] >= 92.32.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_50_class_16 {
  public static final byte[] GRPSPLIT0 = {-128,1,0,0};
  static final double score0(double[] d) {
    double pred = (d[55] < 0.5 ?             (GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[35])?    1.0f :             (d[16] < 0.5644531846046448 ? (d[1] < 665.5 ? (d[42] < 92.32456970214844 ?    0.0f :    0.7f)    :    0.0f)    :    1.0f))    : (d[8]  < 7.0   ?    1.0f
 :    0.0f));
    return pred;
  }
}
