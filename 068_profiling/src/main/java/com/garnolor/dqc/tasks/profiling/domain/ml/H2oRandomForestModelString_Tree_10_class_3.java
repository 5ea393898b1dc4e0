/*
 * Scores a feature row through one fixed decision tree. A data[25] below 0.2085 tests data[11],
 * data[26], data[8] and data[30]; otherwise data[47] must be in GRPSPLIT0 before data[14],
 * data[28], data[7] or data[37] can give 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_10_class_3 {
  static final double score0(double[] data) {
    double pred = (double)(data[25] < 0.2084961235523224 ?(data[11] < 23.0 ? 0.0f :(data[26] < 0.5000000596046448 ?(data[8] < 25.5 ? 1.0f :(data[30] < 0.5000000596046448 ? 1.0f : 0.0f)) : 0.0f)) :(!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])? 0.0f :(data[14] < 0.0644531324505806 ?(data[28] < 0.9101563692092896 ? 0.0f :(data[7] < 4.174751281738281 ? 1.0f : 0.0f)) :(data[37] < 742.5 ? 1.0f : 0.0f))));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {9, -128, 1, 0};
}
