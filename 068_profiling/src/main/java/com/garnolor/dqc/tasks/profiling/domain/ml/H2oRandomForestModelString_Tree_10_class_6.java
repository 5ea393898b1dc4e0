/*
 * Scores a feature row through one fixed decision tree with leaves 0.0, 0.25 and 1.0. data[25]
 * picks between a data[11] and data[5] branch that ends in a data[49] lookup at offset 35, and a
 * branch gated by data[47] in GRPSPLIT1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_10_class_6 {
  static final double score0(double[] data) {
    // For example, data[25]=0.5, a data[47] found in GRPSPLIT1 and data[65]=1 score 1.0.
    double pred = (double)(data[25] < 0.010742188431322575 ?(data[11] < 17.0 ? 0.0f :(data[5] < 25.896455764770508 ?(!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 35, (int) data[49])? 0.0f : 1.0f) : 0.0f)) :(!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])? 0.0f :(data[65] < 0.5 ?(data[14] < 0.0664062574505806 ?(data[71] < 0.5 ?(data[37] < 937.5 ?(data[22] < 0.0013749999925494194 ?(data[30] < 0.20000001788139343 ? 0.25f : 0.0f) : 0.0f) :(data[12] < 2.5 ? 1.0f : 0.0f)) : 0.0f) : 0.0f) : 1.0f)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {1};
  public static final byte[] GRPSPLIT1 = new byte[] {1, 0, 0, 0};
}
