/*
 * Scores one decision tree over a feature array by walking nested comparisons and a categorical
 * bitset test on data[47], returning 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_54_class_5 {
  static final double score0(double[] data) {
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]))?(data[27] < 0.9980469942092896f)?0.0 : (data[12] < 1.5)?(data[5] < 15.226545f)?0.0 : (data[25] < 0.0703125074505806f)?(data[26] < 0.1718750149011612f)?(data[12] < 0.5)?0.0 : 1.0 : 0.0 : 0.0 : 0.0 : (data[1] < 582.0)?1.0 : 0.0;;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {0,4,0,0};
}
