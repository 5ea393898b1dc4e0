/*
 * Returns 0 or 1 for a d of at least 78 entries. A 1 needs d[44] in GRPSPLIT0, d[71] < 0.5, d[9] <
 * 17.5, d[8] >= 9.5 and d[77] < 0.5. It then needs either a high d[29] with d[37] >= 500.5, or
 * d[23] < 0.5, d[9] >= 16.5 and d[30] < 0.8.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_50_class_13 {
  public static final byte[] GRPSPLIT0 = {1,0,0,0};
  static final double score0(double[] d) {
    double pred = (GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[44])?             (d[71] < 0.5 ? (d[9] < 17.5 ? (d[8] <  9.5   ?    0.0f
 : (d[77] < 0.5 ? (d[29] < 0.1875000149011612 ? (d[23] < 0.5000000596046448 ? (d[9] <  16.5  ?    0.0f
 : (d[30] < 0.8000000715255737 ?    1.0f :    0.0f)) :    0.0f)    :             (d[37] < 500.5 ?    0.0f :    1.0f))    :    0.0f))    :    0.0f)    :    0.0f)    :    0.0f);
    return pred;
  }
}
