/*
 * Returns 0 or 1. A d[13] of 0.5 or more, or NaN, gives 1; otherwise d[37] must reach 664.5, and
 * d[8] < 13.5 then chooses between threshold tests and the two bit-set tests on d[48] and d[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_50_class_17 {
  /**
   * GRPSPLIT0 is tested against d[48] and GRPSPLIT1 against d[47], both at offset 0.
   */
  public static final byte[] GRPSPLIT0 = {0,1,0,0};
  public static final byte[] GRPSPLIT1 = {32,64,0,0};
  static final double score0(double[] d) {
    double pred = (d[13] < 0.5 ? (d[37] < 664.5 ?    0.0f : (d[8] < 13.5 ? (d[27] < 0.7656251192092896 ?    0.0f
 : (d[77] < 0.5 ? (d[7] < 0.5009701251983643 ?    1.0f :    0.0f) :    1.0f))    :             (GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[48])?    1.0f
 : (d[8]  < 19.5   ?             (GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[47])?    1.0f :    0.0f)    :    0.0f))))  : 1.0f);
    return pred;
  }
}
