/*
 * Returns 0 or 1, split first on d[55] < 0.5, then on thresholds and one bit-set test of d[48]; d
 * needs at least 56 entries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_50_class_1 {
  public static final byte[] GRPSPLIT0 = {1,0,0,0};
  static final double score0(double[] d) {
    // Example: d[55]=1, d[8]=8 and d[53]=1 take the right branch and give 1.0.
    double pred = (d[55] < 0.5 ? (d[37] < 488.5 ?    0.0f : (d[28] < 0.003906250465661287 ? (d[1] < 665.5 ? (GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[48])? (d[0] < 640.5 ?    0.0f :    1.0f) :    0.0f) :    0.0f)    :    0.0f))             : (d[8]  < 7.0   ?    0.0f : (d[53] < 0.5 ?    0.0f :    1.0f)));
    return pred;
  }
}
