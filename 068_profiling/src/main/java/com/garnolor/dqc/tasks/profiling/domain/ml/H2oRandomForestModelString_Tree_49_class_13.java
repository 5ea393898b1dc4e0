/*
 * Splits on data[25] at 0.99316 and evaluates a separate subtree on each side; every leaf is 0.0
 * or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_49_class_13 {
  static final double score0(double[] data) {
    // Both subtrees cut data[5] at 29.453. For example, data[25]=1, data[1]=500, data[47] in the
    // set, data[29]=0.1 and data[5]=10 return 1.0.
    double pred = (data[25] < 0.9931641817092896 ? (data[26] < 0.9716798067092896 ? 0.0f : (data[30] < 0.6171875596046448 ? (data[16] < 0.0351562537252903 ? 0.0f : 1.0f) : (data[5] < 29.45309066772461 ? 1.0f : 0.0f))) : (data[1] < 970.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? 0.0f : (data[29] < 0.1835937649011612 ? (data[5] < 29.45309066772461 ? 1.0f : 0.0f) : 1.0f)) : 0.0f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    0x01,
    0x00,
    0x00,
    0x00,
  };
}
