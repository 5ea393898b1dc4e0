/*
 * Returns 1 when data[24] is not below 0.7441407442092896 and 0 otherwise, so a NaN value yields
 * 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_45_class_22 {
  static final double score0(double[] data) {
    double pred = 0.0F;
    pred = data[24] < 0.7441407442092896D?0.0F:1.0F;
    return pred;
  }

}
