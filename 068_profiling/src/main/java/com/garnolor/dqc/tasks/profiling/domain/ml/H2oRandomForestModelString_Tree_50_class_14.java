/*
 * Scores d to 0, 0.4 or 1. If d[44] is outside GRPSPLIT0 the result is 0; otherwise d[76] >= 0.5,
 * or NaN, gives 1. Below that, d[41] < 25 leads to the subtree holding the 0.4 leaf, while a
 * larger d[41] needs d[4] < 4273.5 and d[10] >= 0.5 for any nonzero result.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_50_class_14 {
  public static final byte[] GRPSPLIT0 = {1,0,0,0};
  public static final byte[] GRPSPLIT1 = {0,0,32,0};
  static final double score0(double[] d) {
    // Example: d[44] in GRPSPLIT0, d[76]=0, d[41]=10, d[71]=1, d[39]=50, d[12]=1 and d[1]=300
    // reach the d[1] >= 208 leaf and give 1.
    double pred = (GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[44])?             (d[76] < 0.5 ? (d[41] < 25.0 ? (d[71] < 0.5 ?    0.0f
 : (d[39] < 33.5 ? (d[27] < 0.0468750074505806 ? (d[73] < 0.5 ? (d[37] < 500.5 ?    0.0f :    0.4f)    :    0.0f)    :    0.0f)    :             (d[12] < 1.5 ? (d[1] < 208.0 ? (d[39] < 81.0 ?    1.0f :    0.0f)    :    1.0f)    :    0.0f)))    :             (d[4] < 4273.5 ? (d[10] < 0.5 ?    0.0f
 : (d[27] < 0.2812500298023224 ? (GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[47])?    1.0f
 :             (d[75] < 0.5 ? (d[6] <  7.5   ? (d[39] < 41.5 ?    1.0f
 : (d[38] <  2.5   ? (d[1] < 287.0 ?    0.0f :    1.0f)  :    0.0f))   :    0.0f)    :    0.0f))    :    0.0f))    :    0.0f))    :    1.0f)    :    0.0f);
    return pred;
  }
}
