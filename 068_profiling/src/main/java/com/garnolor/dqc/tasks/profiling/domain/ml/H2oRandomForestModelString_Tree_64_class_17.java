/*
 * Walks a fixed decision tree over one row, branching first on whether data[8] equals 15.0; on the
 * unequal side a data[9] that is not below 17.5 gives 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_64_class_17 {
  static final double score0(double[] data) {
    double pred = (data[8] != 15.0 ?         (data[9] < 17.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? data[9] != 9.0 ? 0.0F : (data[37] < 157.5 ? 0.33333334F : 0.0F) : 1.0F : 0.0F) :   (data[78] < 0.5 ? (data[23] < 0.2656250298023224 ? 1.0F : 0.0F) : 1.0F));
    return pred;
  }
  static public final byte[] GRPSPLIT0 = {22, 72, 4, 0};
}
