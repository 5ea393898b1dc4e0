/*
 * A data[47] code in GRPSPLIT0, read at offset 35, scores 1, and so does a data[15] of at least
 * 0.00488 or a data[9] of at least 134.5. Other rows score 0 or 0.027777778.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_54_class_22 {
  static final double score0(double[] data) {
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 35, (int) data[47]) ? (data[15]< 0.004882812965661287 ? (data[9]< 134.5 ? (data[12]!= 1.0 ? 0.000000f : (data[26]< 0.9062501192092896 ? 0.000000f : 0.027777778f)) : 1.000000f) : 1.000000f) : 1.000000f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 7 };
}
