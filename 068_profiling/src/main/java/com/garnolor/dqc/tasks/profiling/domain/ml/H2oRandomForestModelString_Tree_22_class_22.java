/*
 * Returns 1.0 unless data[14] < 0.3208 and data[8] < 50.0, in which case it returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_22_class_22 {
  static final double score0(double[] data) {
    double pred;
     pred = (data[14] < 0.3208008110523224) ? /*  0 */ (data[8] < 50.0 ) ? /*  0 */ 0.0F
                           :  /*  1 */ 1.0F
              :  /*  1 */ 1.0F;
    return pred;
  }
}
