/*
 * Gives 1.0 only if data[26] is under 0.0634765699505806, data[8] is at least 7, data[6] is under
 * 13.5, and data[30] and data[5] both clear their cuts; otherwise gives 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_87_class_11 {
  static final double score0(double[] data) {
    double pred = (data[26] < 0.0634765699505806 ? (data[8] < 7.0F ? 0.0F : (data[6] < 13.5F ? (data[30] < 0.5000000596046448 ? 0.0F : (data[5] < 12.765430450439453 ? 0.0F : 1.0F)) : 0.0F)) : 0.0F);
    return pred;
  }
}
