/*
 * Returns 0.9117647 only when data[26] is not below about 0.990, data[41] is below 3, data[11] is
 * below 37.5 and data[6] is not below 25.5; otherwise it returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_55_class_12 {
  static final double score0(double[] data) {
    double pred = (data[26] < 0.9902344942092896f)?0.0 : (data[41] < 3.0f)?(data[11] < 37.5f)?(data[6] < 25.5f)?0.0 : 0.9117647f : 0.0 : 0.0;;
    return pred;
  }
}
