/*
 * Scores one decision tree over a feature array, returning 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_55_class_1 {
  static final double score0(double[] data) {
    // Example: data[55]=1 fails the first test, then data[8]=10, data[42]=50 and data[4]=100 lead
    // to the 1.0 leaf.
    double pred = (data[55] < 0.5f)?(data[54] < 0.5f)?(data[29] < 0.003906250465661287f)?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]))?0.0 : (data[26] < 0.0703125074505806f)?(data[2] < 892.5f)?(data[53] < 0.5f)?0.0 : 1.0 : 0.0 : 0.0 : 0.0 : 1.0 : (data[8] < 7.0f)?0.0 : (data[42] < 93.85964965820312f)?(data[4] < 4273.5f)?1.0 : 0.0 : 1.0;;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {1,0,0,0};
}
