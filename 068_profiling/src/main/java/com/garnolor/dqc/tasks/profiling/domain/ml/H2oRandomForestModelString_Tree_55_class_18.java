/*
 * Scores one decision tree over a feature array; data[10] below 0.5 returns 0.52 at once, and
 * every other path ends in 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_55_class_18 {
  static final double score0(double[] data) {
    double pred = (data[10] < 0.5f)?0.52f : (data[5] < 8.113272666931152f)?(data[30] < 0.9960938692092896f)?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]))?0.0 : 1.0 : (data[2] < 2790.0f)?(data[16] < 0.0234375037252903f)?0.0 : (data[39] < 81.5f)?0.0 : 1.0 : 1.0 : 0.0;;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {0,2,2,0};
}
