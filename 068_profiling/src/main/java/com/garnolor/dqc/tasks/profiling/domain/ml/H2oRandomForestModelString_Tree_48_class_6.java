/*
 * Walks a fixed decision tree over data and returns the leaf it reaches, a float literal widened
 * to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_48_class_6 {
  static final double score0(double[] data) {
    // NaN fails every < test, so a NaN in data[27] takes the right branch; data[27]=0.5 with
    // data[3]=200 returns 0.0 after two tests.
    double pred = (data[27] < 0.4003906846046448 ? 0.0025062656f : (data[3] < 173.5 ? (data[25] < 0.005859375931322575 ? (data[8] < 9.5 ? 0.0f : (!GenModel.bitSetContains(GRPSPLIT0, 32, (int)data[48]) ? 0.0f : 1.0f)) : (data[23] < 0.8632813692092896 ? 0.0f : (data[10] < 1.5 ? (data[1] < 7530.0 ? (data[14] < 0.5000000596046448 ? 1.0f : 0.0f) : 0.0f) : 0.0f))) : 0.0f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    0x01,
  };
}
