/*
 * Scores one row: 1.0 only when data[4] is below 569.5, data[8] is not below 7.0 and the column-47
 * code is found in GRPSPLIT0, otherwise 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_56_class_19 {
  static final double score0(double[] data) {
    double pred = (data[4] < 569.5f) ?
        (data[8] < 7.0f) ?
            0.0f :
            (!GenModel.bitSetContains(GRPSPLIT0, 21, (int) data[47])) ?
                0.0f :
                1.0f :
        0.0f;
    return pred;
  }

  /**
   * Read by GenModel.bitSetContains with offset 21.
   */
  public static final byte[] GRPSPLIT0 = {1, 0, 16,
  };
}
