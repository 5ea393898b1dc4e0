/*
 * Scores a row with one decision tree; a data[47] code in GRPSPLIT0 returns 1 without further
 * tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_54_class_0 {
  static final double score0(double[] data) {
    // Other codes reach 1 through the thresholds, for example with data[27]=1.0, data[10]=3,
    // data[30]=0.5 and data[9]=50, none of which falls below its cut.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[27]< 0.9980469942092896 ? 0.000000f :
                  (data[10]< 2.5 ? 0.000000f :
                  (data[30]< 0.4218750596046448 ? 0.000000f : (data[9]< 44.5 ? (data[18]< 0.2581250071525574 ? 0.000000f : 1.000000f) : 1.000000f)))) : 1.000000f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 0,33,0,58 };
}
