/*
 * Returns 1 only when data[5], data[8] and data[16] are not below their thresholds and data[29] is
 * below about 0.434; otherwise it returns 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_35_class_13 {
  static final double score0(double[] data) {
    double pred = (data[5] < 16.115703582763672 ? 0.0F : (data[8] < 17.0 ? 0.0F : (data[16] < 0.0273437537252903 ? 0.0F : (data[29] < 0.4335938096046448 ? 1.0F : 0.0F))));
    return pred;
  }

}
