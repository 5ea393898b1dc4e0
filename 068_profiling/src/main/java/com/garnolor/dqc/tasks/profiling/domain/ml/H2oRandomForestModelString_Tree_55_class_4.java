/*
 * Scores one decision tree over a feature array, returning 0.0 or 1.0; data[36] is tested twice,
 * first at 968.5 and then at 16.5 on the lower branch.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_55_class_4 {
  static final double score0(double[] data) {
    double pred = (data[36] < 968.5f)?(data[41] < 5.0f)?0.0 : (data[36] < 16.5f)?(data[58] < 0.5f)?0.0 : 1.0 : 1.0 : (data[84] < 0.5f)?(data[58] < 0.5f)?(data[60] < 0.5f)?(data[38] < 7030.5f)?0.0 : (data[0] < 465714.0f)?0.0 : 1.0 : 1.0 : 1.0 : 0.0;;
    return pred;
  }
}
