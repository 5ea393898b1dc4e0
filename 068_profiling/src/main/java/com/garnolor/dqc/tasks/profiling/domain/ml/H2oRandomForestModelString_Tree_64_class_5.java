/*
 * Returns a fixed leaf when data[8] equals 13.0; otherwise 1.0 needs data[9] not below 17.5 and
 * data[47] in GRPSPLIT0, and every other path gives 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_64_class_5 {
  static final double score0(double[] data) {
    double pred = (data[8] != 13.0  ?           data[9] < 17.5 ? 0.0F :       (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? 0.0F : 1.0F  : 0.6530612F);
    return pred;
  }
  static public final byte[] GRPSPLIT0 = {0, 4, 0, 0};
}
