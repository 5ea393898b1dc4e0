/*
 * Scores a feature row through one fixed decision tree whose leaves are 0.0 or 1.0. A data[39] not
 * below 1.5 gives 0.0 without reading anything else.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_10_class_1 {
  static final double score0(double[] data) {
    // data[10] is tested with != 1.0, so only an exact 1.0 goes on and NaN gives 0.0.
    double pred = (double)(data[39] < 1.5 ?(data[52] < 0.5 ?(!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])?(data[5] < 15.226545333862305 ?(data[8] < 8.5 ? 0.0f :(data[28] < 0.5000000596046448 ?(data[10] != 1.0 ? 0.0f :(data[2] < 2500.5 ?(data[5] < 9.299999237060547 ? 0.0f : 1.0f) : 0.0f)) : 0.0f)) : 0.0f) :(data[4] < 4273.5 ?(data[8] < 5.5 ? 0.0f : 1.0f) : 0.0f)) : 1.0f) : 0.0f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {0, 0, 2, 0};
}
