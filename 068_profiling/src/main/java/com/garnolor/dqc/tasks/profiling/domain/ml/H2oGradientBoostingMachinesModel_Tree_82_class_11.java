/*
 * Returns the leaf value one feature row reaches in a fixed tree. When data[10] is exactly 2.0 the
 * row meets a single data[1] split; other rows go through data[37], data[23], data[71] and a
 * GRPSPLIT0 lookup of data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_82_class_11 {
  // Walks this tree for one feature row and returns the reached leaf value
  static final double score0(double[] data) {
    // On the data[37] >= 937.5 side, data[47] in GRPSPLIT0 returns 0.09565327, the one positive
    // leaf here; NaN in data[37] also goes to that side.
    return ((data[10] != 2.0f) ? (
     (data[37] < 937.5f) ? (
      (data[23] < 0.9843751192092896f) ? (
       (data[71] < 0.5f) ? (
        (data[43] < 99.77679443359375f) ? (
         -0.09565238f
        ) : (
         -0.0956524f
        )
       ) : (
        (data[37] < 59.5f) ? (
         -0.095652245f
        ) : (
         -0.09565291f
        )
       )
      ) : (
       (data[6] < 17.5f) ? (
        -0.095657f
       ) : (
        -0.095652185f
       )
      )
     ) : (
      (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? (
       (data[2] < 4969.5f) ? (
        (data[9] < 26.5f) ? (
         -0.09565219f
        ) : (
         -0.09565218f
        )
       ) : (
        -0.09565226f
       )
      ) : (
       0.09565327f
      )
     )
    ) : (
     (data[1] < 942.5f) ? (
      -0.09565248f
     ) : (
      -0.095653445f
     )
    ));
  }
  static public final byte[] GRPSPLIT0 = new byte[] { 0, 0, 16, 0,  };
}
