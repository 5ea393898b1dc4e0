/*
 * Scores one decision tree; its only 1.0 leaf needs data[7] below about 1.0045, data[41] below 3
 * and data[25] below 0.015625, while the other tests fail.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_55_class_11 {
  static final double score0(double[] data) {
    double pred = (data[7] < 1.004549503326416f)?(data[41] < 3.0f)?(data[37] < 937.5f)?0.0 : (data[23] < 0.5000000596046448f)?0.0 : (data[25] < 0.01562500186264515f)?(data[30] < 0.5000000596046448f)?0.0 : 1.0 : 0.0 : 0.0 : 0.0;;
    return pred;
  }
}
