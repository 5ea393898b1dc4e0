/*
 * Scores one decision tree over a feature array, returning 0.0, 1.0 or 0.021276595; a NaN value
 * fails its less-than test and so takes the right branch.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_54_class_6 {
  static final double score0(double[] data) {
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 34, (int) data[47]))?(data[65] < 0.5f)?(data[66] < 0.5f)?(data[37] < 859.5f)?0.0 : (data[23] < 0.6015625596046448f)?0.0 : (data[6] < 50.0f)?0.021276595f : 0.0 : 1.0 : 1.0 : 1.0;;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {1,1};
}
