/*
 * Scores one decision tree over a feature array, returning 0.0 or 1.0; data[7] below about 0.501
 * takes a short subtree, while higher values pass the data[27] and data[25] tests before deeper
 * splits, including a bitset test on data[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_55_class_5 {
  static final double score0(double[] data) {
    // Example: data[7]=0.3, data[41]=10 and data[2]=500 lead to the 1.0 leaf.
    double pred = (data[7] < 0.5009701251983643f)?(data[41] < 21.0f)?(data[2] < 725.5f)?1.0 : 0.0 : 0.0 : (data[27] < 0.9980469942092896f)?0.0 : (data[25] < 0.005859375931322575f)?(data[16] < 0.007812500931322575f)?(data[0] < 732.0f)?0.0 : (data[28] < 0.0937500074505806f)?(data[8] < 15.5f)?(data[7] < 1.0293681621551514f)?(data[39] < 16.0f)?(data[1] < 2835.5f)?1.0 : 0.0 : 0.0 : 0.0 : 0.0 : 0.0 : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]))?0.0 : (data[30] < 0.8281251192092896f)?0.0 : (data[37] < 999.5f)?0.0 : (data[81] < 0.5f)?(data[0] < 2881.0f)?1.0 : 0.0 : 0.0 : 0.0;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {1,0,0,0};
}
