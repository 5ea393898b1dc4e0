/*
 * Returns the leaf value one feature row reaches in a fixed tree built only from numeric and
 * equality tests, with data[21] at the root.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_81_class_6 {
  // Walks this tree for one feature row and returns the reached leaf value
  static final double score0(double[] data) {
    // Two nested data[21] tests make three bands: below about 0.332, up to about 0.886 giving
    // -0.09566009, and above that, where data[25] decides.
    return ((data[21] < 0.8857423067092896f) ? (
     (data[21] < 0.3321533799171448f) ? (
      (data[10] != 2.0f) ? (
       (data[37] < 4995.0f) ? (
        (data[71] < 0.5f) ? (
         -0.09565235f
        ) : (
         -0.09565274f
        )
       ) : (
        -0.09565268f
       )
      ) : (
       (data[37] < 937.5f) ? (
        -0.0956525f
       ) : (
        -0.095652856f
       )
      )
     ) : (
      -0.09566009f
     )
    ) : (
     (data[25] < 0.0234375037252903f) ? (
      0.007719061f
     ) : (
      0.04048822f
     )
    ));
  }
}
