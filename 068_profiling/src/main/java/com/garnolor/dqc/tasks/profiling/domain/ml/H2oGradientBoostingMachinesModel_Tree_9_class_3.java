/*
 * Returns the leaf of a fixed decision tree for a feature array. The root always reads data[95],
 * so an array shorter than 96 entries throws ArrayIndexOutOfBoundsException at the first node.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_9_class_3 {
  static final double score0(double[] data) {
    // Example: data[95]=0, data[9]=50 and data[7]=2 give 0.16086252, while data[10]=3 with data[9]
    // below 39.5 gives 0.060437787.
    double pred = (      data[95] < 0.5
          ? (               data[9] < 39.5
              ? (               data[10] != 3.0
                  ? (               data[21] < 0.5000000596046448
                          ? (               !GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])
                                  ? -0.09704931f
                                  : -0.09649003f)
                          : -0.12262006f)
                  : 0.060437787f)
              : (               data[7] < 1.5237841606140137
                  ? (               data[14] < 0.0664062574505806
                          ? -0.10433346f
                          : 0.088963926f)
                  : 0.16086252f))
          : 0.13252303f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-3, -19, -1, 118, -2, -1, -2, -1, -1, -2, 3, };
}
