/*
 * Scores one decision tree over a feature array; data[7] below about 1.122 returns 0.0031201248 at
 * once, other paths end in 0.0 or 1.0, and data[5] not below about 11.67 gives 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_55_class_2 {
  static final double score0(double[] data) {
    double pred = (data[7] < 1.1219643354415894f)?0.0031201248f : (data[5] < 11.669909477233887f)?(data[39] < 9.5f)?(data[9] < 22.5f)?(data[56] < 0.5f)?0.0 : 1.0 : (data[12] < 4.5f)?1.0 : 0.0 : (data[25] < 0.1093750149011612f)?(data[2] < 558.0f)?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]))?0.0 : (data[58] < 0.5f)?1.0 : 0.0 : 1.0 : 0.0 : 0.0;;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {35,0,0,0};
}
