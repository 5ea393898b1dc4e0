/*
 * Returns 1 whenever data[65] is at least 0.5 or NaN; otherwise a few threshold tests give 0,
 * 0.20833333 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_34_class_6 {
  static final double score0(double[] data) {
    double pred = (data[65] < 0.5 ? (data[12] < 1.5 ? (data[8] < 9.5 ? 0.0F : (data[27] < 0.6796876192092896 ? 0.20833333F : (data[21] < 0.7187501192092896 ? 0.0F : 1.0F))) : 0.0F) : 1.0F);
    return pred;
  }

}
