/*
 * Decision tree in score0 with a single leaf of 1, reached only when d[3]<86.5, d[49] is in
 * GRPSPLIT0, d[23] is at least 0.875, d[25]<0.0078, d[26]<0.5, d[30] is at least 0.5 and d[47] is
 * in GRPSPLIT1; every other path returns 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_52_class_11 {
  static final double score0(double[] d) {
    double pred = (d[3] < 86.5f) ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[49])) ? 0.0f :
        (d[23] < 0.8750001192092896f) ? 0.0f : (d[25] < 0.007812500931322575f) ? (d[26] < 0.5000000596046448f) ?
            (d[30] < 0.5000000596046448f) ? 0.0f : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[47])) ? 0.0f :
        1.0f : 0.0f : 0.0f : 0.0f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 1, 0, 0, 0 };
  public static final byte[] GRPSPLIT1 = new byte[] { 0, 0, 16, 0 };
}
