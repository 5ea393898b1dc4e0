/*
 * Walks a fixed decision tree over a row of doubles in score0 and returns leaf 0 or 1; only slots
 * on the taken path are read, and the byte arrays feed its membership tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_51_class_7 {
  static final double score0(double[] d) {
    // Example: d[4]=600 with d[43]=90 skips all inner tests and returns 0.
    double pred = ((d[4] < 569.5f) ? 0.0f :
        (d[43] < 87.24888610839844f) ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[49])) ?
        (d[67] < 0.5f) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[44])) ? 0.0f :
        (d[12] < 2.5f) ? (d[25] < 0.05000000447034836f) ? (d[8] < 7.5f) ? (!GenModel.bitSetContains(GRPSPLIT2, 32, (int) d[47])) ? 0.0f :
        1.0f : 0.0f : 0.0f : (d[68] < 0.5f) ? (d[27] < 0.5000000596046448f) ? (d[29] < 0.4500000476837158f) ? 1.0f :
        0.0f : 0.0f : 1.0f : (d[2] < 5469.5f) ? 1.0f : 0.0f : 1.0f : 0.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 0, 0, 32, 0 };
  public static final byte[] GRPSPLIT1 = new byte[] { 1, 0, 0, 0 };
  public static final byte[] GRPSPLIT2 = new byte[] { 1 };
}
