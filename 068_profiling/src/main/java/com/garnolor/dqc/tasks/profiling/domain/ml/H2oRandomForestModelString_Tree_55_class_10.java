/*
 * Scores one decision tree over a feature array, returning 0.0 or 1.0; with data[26] not below
 * about 0.184, a 1.0 needs data[5] below about 37.46 and data[37] below 274.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_55_class_10 {
  static final double score0(double[] data) {
    double pred = (data[26] < 0.1840820610523224f)?(data[41] < 3.0f)?(data[30] < 0.9960938692092896f)?0.0 : (data[28] < 0.5351563096046448f)?0.0 : (data[77] < 0.5f)?(data[2] < 446.5f)?(data[16] < 0.07500000298023224f)?(data[7] < 1.5405519008636475f)?1.0 : 0.0 : 0.0 : 0.0 : 0.0 : 0.0 : (data[5] < 37.45552062988281f)?(data[37] < 274.5f)?1.0 : 0.0 : 0.0;;
    return pred;
  }
}
