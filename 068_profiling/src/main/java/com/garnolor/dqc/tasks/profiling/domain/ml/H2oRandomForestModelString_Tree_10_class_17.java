/*
 * Scores a feature row through one fixed decision tree. When data[25] is not below 0.99316, the
 * result is 1.0 only if data[47] is found in GRPSPLIT1, and otherwise 0.0; the other side tests
 * numeric columns and looks up data[45].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_10_class_17 {
  static final double score0(double[] data) {
    // A data[78] of 0.5 or more returns 1.0 before any deeper test.
    double pred = (double)(data[25] < 0.9931641817092896 ?(data[78] < 0.5 ?(data[29] < 0.003906250465661287 ?(data[21] < 0.1054687649011612 ?(data[2] < 223.5 ?(!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[45])? 0.0f :(data[13] < 0.5 ?(data[27] < 0.5000000596046448 ? 0.0f :(data[43] < 99.28572082519531 ? 0.0f : 0.25f)) : 1.0f)) :(data[23] < 0.1406250149011612 ?(data[2] < 941.5 ? 0.0f :(data[7] < 0.534368097782135 ? 1.0f : 0.0f)) : 0.0f)) : 0.0f) : 0.0f) : 1.0f) :(!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])? 0.0f : 1.0f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {1, 0, 0, 0};
  public static final byte[] GRPSPLIT1 = new byte[] {36, 64, 6, 0};
}
