/*
 * Rows with data[26] below 0.9096680879592896 get 0.0. Above it, nearly every path gives 1.0, and
 * the one exception ends at a data[30] cut.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_87_class_22 {
  static final double score0(double[] data) {
    double pred = (data[26] < 0.9096680879592896 ? 0.0F : (data[8] < 40.0F ? (data[8] != 21.0F ? (data[4] < 4273.5F ? (data[18] < 0.0003333333588670939 ? (data[30] < 0.2968750298023224 ? 1.0F : 0.0F) : 1.0F) : 1.0F) : 1.0F) : 1.0F));
    return pred;
  }
}
