/*
 * Maps one feature row to a leaf value through nested comparisons. A single membership test of
 * data[49] against GRPSPLIT0, at offset 33, splits off the 0.09565274 leaf before any numeric test
 * runs.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_81_class_19 {
  // Walks this tree for one feature row and returns the reached leaf value
  static final double score0(double[] data) {
    // data[10] != 2.0f holds for NaN, so missing values follow the first branch; only an exact 2.0
    // reaches the data[37] test.
    return ((!GenModel.bitSetContains(GRPSPLIT0, 33, (int) data[49])) ? (
       (data[10] != 2.0f) ? (
        (data[71] < 0.5f) ? (
         (data[41] < 25.5f) ? (
          (data[43] < 99.77679443359375f) ? (
           -0.09565233f
          ) : (
           -0.09565227f
          )
         ) : (
          (data[39] < 97.5f) ? (
           -0.09565241f
          ) : (
           -0.095652334f
          )
         )
        ) : (
         (data[41] < 21.5f) ? (
          -0.095652916f
         ) : (
          (data[75] < 0.5f) ? (
           -0.09565225f
          ) : (
           -0.095652185f
          )
         )
        )
       ) : (
        (data[37] < 937.5f) ? (
         -0.0956525f
        ) : (
         -0.09565288f
        )
       )
      ) : (
       0.09565274f
      ));
  }
  static public final byte[] GRPSPLIT0 = new byte[] { 1,  };
}
