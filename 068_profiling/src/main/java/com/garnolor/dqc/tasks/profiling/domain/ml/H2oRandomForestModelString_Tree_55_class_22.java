/*
 * Returns 1.0 when data[14] is not below about 0.321, or when data[26] and data[5] are both not
 * below their cut-offs; otherwise it returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_55_class_22 {
  static final double score0(double[] data) {
    double pred = (data[14] < 0.3208008110523224f)?(data[26] < 0.9365235567092896f)?0.0 : (data[5] < 63.24113845825195f)?0.0 : 1.0 : 1.0;;
    return pred;
  }
}
