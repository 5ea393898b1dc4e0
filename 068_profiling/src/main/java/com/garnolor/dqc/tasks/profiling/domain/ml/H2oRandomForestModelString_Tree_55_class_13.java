/*
 * Scores one decision tree over a feature array, returning 0.0 or 1.0; when data[26] is not below
 * about 0.990, only the test of data[5] below about 18.78 decides.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_55_class_13 {
  static final double score0(double[] data) {
    double pred = (data[26] < 0.9902344942092896f)?(data[41] < 3.0f)?(data[30] < 0.5839844346046448f)?0.0 : (data[25] < 0.7656251192092896f)?0.0 : (data[30] < 0.821243405342102f)?1.0 : 0.0 : 0.0 : (data[5] < 18.78318214416504f)?1.0 : 0.0;;
    return pred;
  }
}
