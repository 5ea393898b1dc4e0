/*
 * Computes a leaf constant for one feature row using only numeric comparisons and no bit sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_49_class_22 {
  static final double score0(double[] data) {
    // Example: data[14]=0.6 returns 0.0957771 without reading further. Equality tests such as
    // data[6] != 9 match only an exact 9.0, so 9.5 takes the same branch as any other non-9 value.
    double pred =      (data[14] < 0.5205078721046448) ?
                          (data[24] < 0.5009766221046448) ?
                              (data[10] != 2.0F) ?
                                  (data[6] != 9.0F) ?
                                      (data[39] < 17.5F) ?
                                          -0.09566051f :
                                          -0.09566363f :
                                      -0.09566675f :
                                  (data[37] < 915.5F) ?
                                      -0.095658705f :
                                      -0.09566988f :
                              0.093673296f :
                          0.0957771f;
    return pred;
  }

}
