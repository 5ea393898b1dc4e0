/*
 * Scores a feature row through one fixed decision tree. A data[58] of 0.5 or more, or a data[31]
 * found in GRPSPLIT0 at offset 23, returns 1.0 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_10_class_4 {
  static final double score0(double[] data) {
    // For example, data[58]=0 with data[31] outside the set and data[41]=10 scores 0.0.
    double pred = (double)(data[58] < 0.5 ?(!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 23, (int) data[31])?(data[41] < 13.0 ? 0.0f :(data[37] < 58.5 ?(data[60] < 0.5 ?(data[29] < 0.5156250596046448 ? 0.0f :(!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])?(data[41] < 24.5 ? 1.0f : 0.0f) : 1.0f)) : 1.0f) : 0.0f)) : 1.0f) : 1.0f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {-123, 0, 0, 0, 0, 0, 4};
  public static final byte[] GRPSPLIT1 = new byte[] {0, 0, 0, 1};
}
