/*
 * Returns 1.0 only when both data[29] < 0.99902 and data[8] < 16 are false, and a NaN also makes
 * them false. Otherwise it returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_22_class_9 {
  static final double score0(double[] data) {
    double pred;
     pred = (data[29] < 0.9990235567092896) ? /*  0 */ 0.0F
                           :  /*  1 */ (data[8] < 16.0 ) ? /*  0 */ 0.0F
                                                   :  /*  1 */ 1.0F;
    return pred;
  }
}
