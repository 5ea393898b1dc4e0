/*
 * Scores one tree of the forest for one output: nested threshold and category-set tests on the
 * feature array pick a leaf value.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_26_class_5 {
  static final double score0(double[] data) {
    // Worked case: when data[39] equals 100 and data[5] is 15, the else branch compares 15 with
    // 14.337 and returns 1.0.
    double pred = (data[39]!= 100 ?(data[37] <  293.5 ? 0.0f :(data[8] <  9.5 ? 0.0f :(data[28] <  0.2890625298023224 ?(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])?1.0f: (data[5] <  16.460979461669922 ? 0.5652174f : 0.0f )) : 0.0f ))): (data[5] <  14.337387084960938 ? 0.0f : 1.0f ));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {0,4,0,0,};
}
