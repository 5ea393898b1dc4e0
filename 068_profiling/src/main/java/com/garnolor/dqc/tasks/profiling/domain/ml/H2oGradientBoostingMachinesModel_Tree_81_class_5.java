/*
 * Maps one feature row to a leaf value of a fixed tree. Three category tests, on data[49],
 * data[47] and data[31], use GRPSPLIT0, GRPSPLIT1 and GRPSPLIT2 at offsets 3, 0 and 1. The
 * remaining nodes compare numeric columns with float thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_81_class_5 {
  // Walks this tree for one feature row and returns the reached leaf value
  static final double score0(double[] data) {
    // A data[49] code in GRPSPLIT0 returns 0.093662746 immediately. Otherwise, with data[47] in
    // GRPSPLIT1, data[16] = 0.001 and data[5] = 20 reach the data[37] < 4838.5 split, which
    // returns -0.017208418 below that value.
    return ((!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[49])) ? (
       (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ? (
        (data[2] < 390.5f) ? (
         (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31])) ? (
          -0.095652364f
         ) : (
          -0.09565248f
         )
        ) : (
         -0.09565291f
        )
       ) : (
        (data[16] < 0.003906250465661287f) ? (
         (data[5] < 15.226545333862305f) ? (
          (data[5] < 12.67021369934082f) ? (
           -0.095652506f
          ) : (
           -0.095655434f
          )
         ) : (
          (data[37] < 4838.5f) ? (
           -0.017208418f
          ) : (
           -0.09565283f
          )
         )
        ) : (
         (data[16] < 0.01168823428452015f) ? (
          (data[23] < 0.1640625149011612f) ? (
           0.08951398f
          ) : (
           -0.0956522f
          )
         ) : (
          (data[30] < 0.6430121660232544f) ? (
           -0.09565219f
          ) : (
           -0.0956522f
          )
         )
        )
       )
      ) : (
       0.093662746f
      ));
  }
  static public final byte[] GRPSPLIT0 = new byte[] { 3, 0, -119, -112,  };
  static public final byte[] GRPSPLIT1 = new byte[] { -1, 123, -1, -2, -1, 31,  };
  static public final byte[] GRPSPLIT2 = new byte[] { -1, -9, -1, -1, -2, -1, -1, 3,  };
}
