/*
 * Scores one row through a small tree returning 0.0, 0.6666667 or 1.0; data[28] not below
 * 0.0791016 gives 0.0 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_56_class_1 {
  static final double score0(double[] data) {
    // In the data[2] below 4966.5 branch, only data[11] exactly 9.0 reaches the GRPSPLIT0 test;
    // any other value, NaN included, returns 0.0.
    double pred = (data[28] < 0.0791015699505806f) ?
        (data[54] < 0.5f) ?
            (data[2] < 4966.5f) ?
                (data[11] != 9.0) ?
                    0.0f :
                    (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ?
                        0.0f :
                        0.6666667f :
                (data[53] < 0.5f) ?
                    0.0f :
                    1.0f :
            1.0f :
        0.0f;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {1, 0, 0, 0,
  };
}
