/*
 * Returns 0.96 when data[5] is at least about 38.34, data[8] is below 37 and data[23] is below
 * about 0.076; otherwise it returns 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_35_class_12 {
  static final double score0(double[] data) {
    double pred = (data[5] < 38.34468078613281 ? 0.0F : (data[8] < 37.0 ? (data[23] < 0.0761718824505806 ? 0.96F : 0.0F) : 0.0F));
    return pred;
  }

}
