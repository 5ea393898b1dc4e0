/*
 * Scores a feature row with a small tree. A data[25] below 0.99316 tests data[11] and then
 * data[5]; otherwise data[47] must be found in GRPSPLIT0 and data[10] must be below 1.5 to score
 * 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_10_class_13 {
  static final double score0(double[] data) {
    double pred = (double)(data[25] < 0.9931641817092896 ?(data[11] < 17.0 ? 0.0f :(data[5] < 18.78318214416504 ? 1.0f : 0.0f)) :(!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])? 0.0f :(data[10] < 1.5 ? 1.0f : 0.0f)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {1, 0, 0, 0};
}
