/*
 * Runs one decision tree whose first two tests, data[37] of at least 849.5 and a data[47] code in
 * GRPSPLIT0, gate all of its nonzero leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_54_class_13 {
  static final double score0(double[] data) {
    // Past the gate, data[26] splits the tree: below 0.5 a deep path can reach 1, while at or
    // above it a data[30] below 0.625 gives 0.060606062.
    double pred = (data[37]< 849.5 ? 0.000000f :
                  (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 0.000000f :
                  (data[26]< 0.5000000596046448 ? (data[18]< 0.016132812947034836 ? (data[50]< 0.5 ? (data[29]< 0.6875001192092896 ? (data[12]< 2.0 ? (data[25]< 0.5500000715255737 ? 0.000000f : 1.000000f) : 0.000000f) : 0.000000f) : 1.000000f) : 0.000000f) : (data[30]< 0.6250000596046448 ? 0.060606062f : (data[16]< 0.0312500037252903 ? 0.000000f : 1.000000f)))));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 1,0,0,0 };
}
