/*
 * Decision tree in score0 returning 0 or 1; a d[48] in GRPSPLIT0 goes straight to a single
 * d[12]<1.5 test, otherwise d[49] must be in GRPSPLIT1 before any numeric test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_52_class_17 {
  static final double score0(double[] d) {
    // The nested d[37] tests form a band: below 130.5 gives 1, and 130.5 up to 500.5 gives 0.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[48])) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[49])) ? 0.0f :
        (d[39] < 5.5f) ? (d[6] < 17.5f) ? (d[28] < 0.5156250596046448f) ? (d[77] < 0.5f) ? (d[42] < 99.3194580078125f) ? 0.0f :
        (d[2] < 2857.5f) ? (d[52] < 0.5f) ? 1.0f : 0.0f : 0.0f : 1.0f : (d[39] < 1.5f) ? (d[26] < 0.10000000894069672f) ? (d[25] < 0.5000000596046448f) ? (d[10] < 0.5f) ? 1.0f :
        (d[37] < 500.5f) ? (d[37] < 130.5f) ? 1.0f : 0.0f : 0.0f : 1.0f : 0.0f : 0.0f : 0.0f : 0.0f : (d[12] < 1.5f) ? 1.0f :
        0.0f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 4, 1, 0, 0 };
  public static final byte[] GRPSPLIT1 = new byte[] { 1, 0, 0, 0 };
}
