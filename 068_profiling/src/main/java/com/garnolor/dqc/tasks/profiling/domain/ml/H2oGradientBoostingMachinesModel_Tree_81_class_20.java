/*
 * Scores a feature row through a fixed tree whose root splits on data[59] < 0.5. Each side then
 * runs its own category test, data[31] against GRPSPLIT0 or data[35] against GRPSPLIT1, before
 * reaching a leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_81_class_20 {
  // Walks this tree for one feature row and returns the reached leaf value
  static final double score0(double[] data) {
    // Example: data[59] = 1 skips the whole left subtree and returns 0.095653355 or 0.05986955 by
    // the data[35] lookup alone.
    return ((data[59] < 0.5f) ? (
     (!GenModel.bitSetContains(GRPSPLIT0, 4, (int) data[31])) ? (
      (data[22] < 0.002255859551951289f) ? (
       (data[10] != 2.0f) ? (
        (data[43] < 99.77679443359375f) ? (
         -0.09565257f
        ) : (
         -0.09565263f
        )
       ) : (
        (data[1] < 937.5f) ? (
         -0.095652506f
        ) : (
         -0.095653474f
        )
       )
      ) : (
       -0.09565432f
      )
     ) : (
      0.09544351f
     )
    ) : (
     (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[35])) ? (
      0.095653355f
     ) : (
      0.05986955f
     )
    ));
  }
  static public final byte[] GRPSPLIT0 = new byte[] { -125, -4, -108, -38, 95, -34, -1, -1, -105, 33,  };
  static public final byte[] GRPSPLIT1 = new byte[] { 1, -112, 2, 65, -125, -128, 4, 103, 8,  };
}
