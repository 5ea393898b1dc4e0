/*
 * Returns 0 unless d[6] equals 39. Then d[50] not below 0.5 gives 0.875, and otherwise d[2] below
 * 474.5 gives 0 and anything higher gives 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_41_class_12 {
  static final double score0(double[] d) {
    double pred =
        (d[6] !=39.0 ? 0.000000f : 
           (d[50] <0.5 ? 
              (d[2] <474.5 ? 0.000000f : 1.000000f)
           : 0.875000f));
    return pred;
  }
}
