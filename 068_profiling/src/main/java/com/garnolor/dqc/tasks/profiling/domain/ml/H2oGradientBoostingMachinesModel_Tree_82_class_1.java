/*
 * Scores one feature row through a fixed tree whose root compares data[6] with exactly 10.0, which
 * alone yields 0.03199649. Other rows split on data[1] and, at 554.5 or above, on a GRPSPLIT0
 * lookup of data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_82_class_1 {
  // Walks this tree for one feature row and returns the reached leaf value
  static final double score0(double[] data) {
    // Trace: data[6] = 4 and data[1] = 500 fail < 467.5 but pass < 554.5, giving 0.09248134.
    return ((data[6] != 10.0f) ? (
     (data[1] < 554.5f) ? (
      (data[1] < 467.5f) ? (
       (data[43] < 98.8839340209961f) ? (
        (data[25] < 0.4062500596046448f) ? (
         -0.095652945f
        ) : (
         0.09078109f
        )
       ) : (
        -0.09567533f
       )
      ) : (
       0.09248134f
      )
     ) : (
      (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? (
       -0.095659465f
      ) : (
       (data[3] < 114.5f) ? (
        (data[39] < 97.5f) ? (
         -0.09565253f
        ) : (
         -0.09565269f
        )
       ) : (
        -0.09565859f
       )
      )
     )
    ) : (
     0.03199649f
    ));
  }
  static public final byte[] GRPSPLIT0 = new byte[] { -1, -9, -11, -2, -1, 31,  };
}
