/*
 * Two-split tree over one feature row: it gives 1.0 only when data[21] fails its threshold test
 * and data[7] passes its own, and 0.0 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_63_class_6 {
  static final double score0(double[] data) {
    double pred = (data[21] < 0.8857423067092896 ? 0.0F : (data[7] < 1.4976918697357178 ? 1.0F : 0.0F) );
    return pred;
  }
}
