/*
 * Scores one feature row through a fixed tree. When data[10] is exactly 2.0 the row goes straight
 * to a data[2] threshold; other rows pass data[58], then category lookups of data[31] and data[49]
 * in GRPSPLIT0 and GRPSPLIT1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_81_class_4 {
  // Walks this tree for one feature row and returns the reached leaf value
  static final double score0(double[] data) {
    // Float-suffixed thresholds are rounded to float before widening to double, so editing a
    // suffix shifts the split point.
    return ((data[10] != 2.0f) ? (
     (data[58] < 0.5f) ? (
      (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31])) ? (
       -0.09565391f
      ) : (
       (data[59] < 0.5f) ? (
        (!GenModel.bitSetContains(GRPSPLIT1, 4, (int) data[49])) ? (
         -0.024530414f
        ) : (
         0.09346612f
        )
       ) : (
        0.086235866f
       )
      )
     ) : (
      0.09566069f
     )
    ) : (
     (data[2] < 892.5f) ? (
      0.06078323f
     ) : (
      -0.095653236f
     )
    ));
  }
  static public final byte[] GRPSPLIT0 = new byte[] { -1, -33, -81, -53, -113, -9, -1, 126, -17, -1, 7,  };
  static public final byte[] GRPSPLIT1 = new byte[] { 89, -116, 92, 72,  };
}
