/*
 * Decision tree in score0 returning 0 or 1, gated first by membership of d[48] in GRPSPLIT0 and
 * then by d[66]<0.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_52_class_13 {
  static final double score0(double[] d) {
    // Example: past those gates, d[5]=20, d[6]=10, d[7]=1, d[28]=0 and d[30]=0.5 reach leaf 1.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[48])) ? 0.0f : (d[66] < 0.5f) ? (d[5] < 15.226545333862305f) ? 0.0f :
        (d[6] < 17.5f) ? (d[7] < 1.461162805557251f) ? (d[28] < 0.5000000596046448f) ? (d[30] < 0.8000000715255737f) ? 1.0f :
        0.0f : (d[30] < 0.7250000238418579f) ? (d[10] < 0.5f) ? 0.0f : 1.0f : 0.0f : 0.0f : 0.0f : 0.0f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 1, 0, 0, 0 };
}
