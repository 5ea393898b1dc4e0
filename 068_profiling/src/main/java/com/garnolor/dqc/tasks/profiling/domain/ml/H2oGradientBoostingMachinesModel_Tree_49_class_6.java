/*
 * Computes a leaf constant for one feature row from numeric comparisons alone, with data[37] at
 * the root.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_49_class_6 {
  static final double score0(double[] data) {
    // Example: data[37]=5000 is not below 4995, so it returns 0.08130117. data[37]=100,
    // data[9]=10, data[21]=0.9 give 0.09590819.
    double pred =      (data[37] < 4995.0F) ?
                          (data[9] < 47.5F) ?
                              (data[21] < 0.8847657442092896) ?
                                  (data[20] < 0.0664062574505806) ?
                                      (data[10] != 2.0F) ?
                                          -0.09566539f :
                                          -0.0956665f :
                                      -0.09581948f :
                                  0.09590819f :
                              (data[24] < 0.1992187798023224) ?
                                  -0.095834196f :
                                  -0.09565273f :
                          0.08130117f;
    return pred;
  }

}
