/*
 * Walks one feature row to a leaf value in a fixed tree. After the exact data[6] == 3.0 root test,
 * the data[5] < 4.5566 side looks data[31] up in GRPSPLIT0 and GRPSPLIT1 at offset 1. The other
 * side looks data[47] up in GRPSPLIT2 at offset 0 and GRPSPLIT3 at offset 6.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_82_class_16 {
  // Walks this tree for one feature row and returns the reached leaf value
  static final double score0(double[] data) {
    // A row with data[6] = 1, data[5] = 2 and data[43] = 90 passes the data[5] test but fails
    // data[43] < 88.337, returning 0.09565805.
    return ((data[6] != 3.0f) ? (
     (data[5] < 4.556636333465576f) ? (
      (data[43] < 88.33705139160156f) ? (
       (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])) ? (
        (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])) ? (
         -0.09565226f
        ) : (
         -0.095652215f
        )
       ) : (
        0.06371477f
       )
      ) : (
       0.09565805f
      )
     ) : (
      (data[42] < 98.89666748046875f) ? (
       (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) ? (
        -0.09565646f
       ) : (
        (!GenModel.bitSetContains(GRPSPLIT3, 6, (int) data[47])) ? (
         -0.09565255f
        ) : (
         0.08488868f
        )
       )
      ) : (
       -0.0956546f
      )
     )
    ) : (
     0.07184775f
    ));
  }
  static public final byte[] GRPSPLIT0 = new byte[] { -1, -17, -97, -35, -33, -1, 127, -1, -1, -1, 3,  };
  static public final byte[] GRPSPLIT1 = new byte[] { -1, -9, -1, -17, -1, -1, -1, -1, -1, -1, 1,  };
  static public final byte[] GRPSPLIT2 = new byte[] { -1, -1, -3, -1, -1, 7,  };
  static public final byte[] GRPSPLIT3 = new byte[] { 35, 104, 98, -56, 8,  };
}
