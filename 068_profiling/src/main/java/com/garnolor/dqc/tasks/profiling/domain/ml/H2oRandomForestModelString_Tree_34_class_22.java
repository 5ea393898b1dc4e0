/*
 * Returns 0 only when data[9] is below 117 and data[24] is below about 0.744; otherwise it returns
 * 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_34_class_22 {
  static final double score0(double[] data) {
    double pred = (data[9] < 117.0 ? (data[24] < 0.7441407442092896 ? 0.0F : 1.0F) : 1.0F);
    return pred;
  }

}
