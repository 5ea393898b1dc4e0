/*
 * Returns one feature row's leaf value from a fixed tree rooted at an exact data[8] == 7.0 test.
 * data[47] is looked up in GRPSPLIT0 and, on its non-member side, data[31] in GRPSPLIT1 at offset
 * 2.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_82_class_14 {
  // Walks this tree for one feature row and returns the reached leaf value
  static final double score0(double[] data) {
    // In the data[47]-member branch, data[4] = 100 and data[41] = 45 land between 39.5 and 56.5
    // and return -0.061248098.
    return ((data[8] != 7.0f) ? (
     (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? (
      (data[39] < 9.5f) ? (
       (!GenModel.bitSetContains(GRPSPLIT1, 2, (int) data[31])) ? (
        -0.09604996f
       ) : (
        -0.09565246f
       )
      ) : (
       0.024811555f
      )
     ) : (
      (data[4] < 6390.5f) ? (
       (data[41] < 56.5f) ? (
        (data[41] < 39.5f) ? (
         2.3729543e-05f
        ) : (
         -0.061248098f
        )
       ) : (
        0.06036713f
       )
      ) : (
       -0.0957535f
      )
     )
    ) : (
     0.010138787f
    ));
  }
  static public final byte[] GRPSPLIT0 = new byte[] { -1, -1, -65, -2, -1, 31,  };
  static public final byte[] GRPSPLIT1 = new byte[] { -3, -1, -1, 111, -25, -1, -9, 1,  };
}
