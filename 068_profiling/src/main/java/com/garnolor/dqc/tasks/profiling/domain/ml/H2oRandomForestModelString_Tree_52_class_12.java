/*
 * Returns 0.88 only when d[48] is in GRPSPLIT0, d[66]<0.5, d[5] is at least 36.57, d[6]<45.5 and
 * d[26] is at least 0.984; otherwise 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_52_class_12 {
  static final double score0(double[] d) {
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[48])) ? 0.0f : (d[66] < 0.5f) ? (d[5] < 36.56636428833008f) ? 0.0f :
        (d[6] < 45.5f) ? (d[26] < 0.9843751192092896f) ? 0.0f : 0.88f : 0.0f : 0.0f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 1, 0, 0, 0 };
}
