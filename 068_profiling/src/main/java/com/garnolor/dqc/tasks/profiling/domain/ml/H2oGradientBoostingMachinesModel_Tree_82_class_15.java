/*
 * Scores one feature row through a fixed tree whose root sends any data[22] at or above about
 * 0.00283 to 0.07755346. Below it, data[39] < 7.0 chooses between a data[49] lookup in GRPSPLIT0
 * and a data[48] lookup in GRPSPLIT1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_82_class_15 {
  // Walks this tree for one feature row and returns the reached leaf value
  static final double score0(double[] data) {
    // Trace: data[22] = 0, data[39] = 10 and data[2] = 1000 return -0.026325155 after three reads.
    return ((data[22] < 0.0028277048841118813f) ? (
     (data[39] < 7.0f) ? (
      (data[10] != 2.0f) ? (
       (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])) ? (
        (data[39] < 3.5f) ? (
         -0.09565311f
        ) : (
         0.05832723f
        )
       ) : (
        0.08084228f
       )
      ) : (
       0.04881766f
      )
     ) : (
      (data[2] < 948.5f) ? (
       (data[12] != 2.0f) ? (
        (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48])) ? (
         -0.09565323f
        ) : (
         -0.09567309f
        )
       ) : (
        0.08685027f
       )
      ) : (
       -0.026325155f
      )
     )
    ) : (
     0.07755346f
    ));
  }
  static public final byte[] GRPSPLIT0 = new byte[] { 0, 0, 16, 0,  };
  static public final byte[] GRPSPLIT1 = new byte[] { -1, -33, -33, 127,  };
}
