/*
 * Returns 0.0 or 1.0 from a fixed decision tree that splits first on whether data[8] equals 13.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_76_class_5 {
  static final double score0(double[] data) {
    // Example: data[8]=13 with data[9]=20 gives 1.0; data[9]=10 or data[9]=30 gives 0.0.
    double pred = (data[8] != (double) 13.0 ? ( (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? (float) 0.0 :  (data[63] < (double) 0.5 ? (data[64] < (double) 0.5 ? (float) 0.0 : (float) 1.0) : (float) 1.0))) : (data[9] < (double) 25.5 ? (data[9] < (double) 16.0 ? (float) 0.0 : (float) 1.0) : (float) 0.0));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {0,4,0,0};
}
