/*
 * Scores a row with one decision tree in which a data[47] code in GRPSPLIT0, read at offset 3,
 * returns 1 directly.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_54_class_3 {
  static final double score0(double[] data) {
    // Other codes need data[27] of at least 0.8262 and data[9] of at least 39.5, after which a
    // data[95] of 0.5 or more gives 1.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47]) ? (data[27]< 0.8261719942092896 ? 0.000000f :
                  (data[9]< 39.5 ? 0.000000f :
                  (data[95]< 0.5 ? (data[27]< 0.900863766670227 ? (data[25]< 0.7031251192092896 ? 1.000000f : 0.000000f) : (data[8]< 30.5 ? 0.000000f : (data[11]< 45.5 ? 1.000000f : 0.000000f))) : 1.000000f))) : 1.000000f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 1,48,0,0,56 };
}
