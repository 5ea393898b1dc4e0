/*
 * Returns a leaf value for one feature row using only numeric and equality comparisons, so it
 * needs no bit-set tables and no GenModel import.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_81_class_22 {
  // Walks this tree for one feature row and returns the reached leaf value
  static final double score0(double[] data) {
    // Any data[14] at or above this threshold, or NaN, returns 0.09565582 without reading other
    // columns.
    return (data[14] < 0.5205078721046448f) ? (
     (data[24] < 0.5009766221046448f) ? (
      (data[10] != 2.0f) ? (
       (data[71] < 0.5f) ? (
        (data[9] < 13.5f) ? (
         -0.0956524f
        ) : (
         -0.09565223f
        )
       ) : (
        (data[41] < 17.5f) ? (
         -0.095652916f
        ) : (
         -0.095652245f
        )
       )
      ) : (
       (data[37] < 915.5f) ? (
        -0.095652506f
       ) : (
        -0.09565287f
       )
      )
     ) : (
      0.08836447f
     )
    ) : (
     0.09565582f
    );
  }
}
