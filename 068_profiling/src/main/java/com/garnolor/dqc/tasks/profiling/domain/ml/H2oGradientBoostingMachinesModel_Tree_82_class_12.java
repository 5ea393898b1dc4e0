/*
 * Scores one feature row by numeric and equality tests alone, so no bit-set arrays exist. data[6]
 * equal to 39.0 leads to the two positive leaves, chosen by data[2] < 920.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_82_class_12 {
  // Walks this tree for one feature row and returns the reached leaf value
  static final double score0(double[] data) {
    // data[6] = 39 with data[2] = 1000 fails < 920.5 and returns 0.09565244.
    return ((data[6] != 39.0f) ? (
     (data[10] != 2.0f) ? (
      (data[71] < 0.5f) ? (
       (data[6] < 73.5f) ? (
        (data[41] < 15.5f) ? (
         -0.0956523f
        ) : (
         -0.09565237f
        )
       ) : (
        -0.09565226f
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
      (data[37] < 937.5f) ? (
       -0.09565248f
      ) : (
       -0.09565285f
      )
     )
    ) : (
     (data[2] < 920.5f) ? (
      0.0126237245f
     ) : (
      0.09565244f
     )
    ));
  }
}
