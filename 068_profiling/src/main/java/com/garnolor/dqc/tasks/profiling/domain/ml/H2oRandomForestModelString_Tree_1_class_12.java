/*
 * Returns 0.9259259, widened from float, only when columns 5 and 28 are not below their thresholds
 * and column 9 is below 39.5. Otherwise it returns 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_1_class_12 {
  static final double score0(double[] data) {
    double pred = (data[5] < 38.34468078613281D ? 0.0F : (data[28] < 0.9853516817092896D ? 0.0F : (data[9] < 39.5D ? 0.9259259F : 0.0F)));
    return pred;
  }

}
