/*
 * Walks one feature row down a fixed tree of numeric and equality tests to a leaf value; GRPSPLIT0
 * is read only on the deepest right path, for data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_81_class_21 {
  // Walks this tree for one feature row and returns the reached leaf value
  static final double score0(double[] data) {
    // Trace: data[41] = 5 and data[9] = 8 pass < 9.5 but fail < 6.5, giving -0.09602271; data[41]
    // equal to 2.0 returns 0.06515359 at once.
    return ((data[41] != 2.0f) ? (
     (data[9] < 9.5f) ? (
      (data[9] < 6.5f) ? (
       (data[41] < 20.5f) ? (
        (data[39] < 18.5f) ? (
         -0.095652215f
        ) : (
         -0.09565238f
        )
       ) : (
        -0.09566847f
       )
      ) : (
       -0.09602271f
      )
     ) : (
      (data[39] < 37.5f) ? (
       (data[39] < 25.5f) ? (
        (data[10] != 2.0f) ? (
         0.02352071f
        ) : (
         -0.09566459f
        )
       ) : (
        -0.09581243f
       )
      ) : (
       (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? (
        -0.09569393f
       ) : (
        (data[4] < 924.5f) ? (
         0.08428584f
        ) : (
         0.03296655f
        )
       )
      )
     )
    ) : (
     0.06515359f
    ));
  }
  static public final byte[] GRPSPLIT0 = new byte[] { 1, 0, 0, 1,  };
}
