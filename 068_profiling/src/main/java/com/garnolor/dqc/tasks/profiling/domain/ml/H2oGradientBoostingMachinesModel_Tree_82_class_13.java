/*
 * Maps one feature row to a leaf value through a fixed tree. GRPSPLIT0 and GRPSPLIT1 are both
 * looked up with data[47] at offset 0, on the data[16] below-0.0498 and at-or-above sides
 * respectively.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_82_class_13 {
  // Walks this tree for one feature row and returns the reached leaf value
  static final double score0(double[] data) {
    // With data[10] != 2.0, data[16] = 0.06 and data[47] in GRPSPLIT1, the row passes < 0.0661 and
    // returns 0.09314409; data[10] = 2.0 reads only data[39].
    return ((data[10] != 2.0f) ? (
     (data[16] < 0.0498046949505806f) ? (
      (data[71] < 0.5f) ? (
       (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? (
        -0.09565233f
       ) : (
        (data[43] < 99.82456970214844f) ? (
         -0.095652334f
        ) : (
         -0.09565226f
        )
       )
      ) : (
       (data[41] < 21.5f) ? (
        -0.09565287f
       ) : (
        (data[1] < 234.5f) ? (
         -0.09565225f
        ) : (
         -0.0956522f
        )
       )
      )
     ) : (
      (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ? (
       -0.09565295f
      ) : (
       (data[16] < 0.06610576808452606f) ? (
        0.09314409f
       ) : (
        0.053930566f
       )
      )
     )
    ) : (
     (data[39] < 7.0f) ? (
      -0.095652856f
     ) : (
      -0.095652446f
     )
    ));
  }
  static public final byte[] GRPSPLIT0 = new byte[] { -1, -73, -1, -1, -1, 27,  };
  static public final byte[] GRPSPLIT1 = new byte[] { 1, 0, 0, 0,  };
}
