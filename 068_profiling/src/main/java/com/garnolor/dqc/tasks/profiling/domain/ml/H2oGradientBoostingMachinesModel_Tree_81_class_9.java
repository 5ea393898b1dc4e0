/*
 * Returns a leaf value for one feature row from a fixed tree of numeric and equality tests; only
 * data[6] equal to 29.0 returns 0.09565257.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_81_class_9 {
  // Walks this tree for one feature row and returns the reached leaf value
  static final double score0(double[] data) {
    // NaN in data[71], data[41] or data[43] fails their < tests, so such rows take the else branch
    // at each of those nodes.
    return ((data[6] != 29.0f) ? (
     (data[10] != 2.0f) ? (
      (data[71] < 0.5f) ? (
       (data[41] < 25.5f) ? (
        (data[43] < 99.77679443359375f) ? (
         -0.09565233f
        ) : (
         -0.095652275f
        )
       ) : (
        (data[37] < 157.5f) ? (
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
     0.09565257f
    ));
  }
}
