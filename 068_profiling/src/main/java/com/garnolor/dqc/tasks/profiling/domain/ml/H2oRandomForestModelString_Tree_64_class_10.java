/*
 * Walks a fixed decision tree over one row, keyed at the root on whether data[8] equals 10.0
 * exactly.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_64_class_10 {
  static final double score0(double[] data) {
    // Example: data[8]=10.0 passing the data[43] and data[29] tests with data[2]=500 scores 1.0,
    // while data[2]=600 scores 0.0.
    double pred = data[8] != 10.0
        ? data[9] < 36.5 ? 0.0F
        : !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 0.0F
        : data[8] < 17.5
        ? data[30] < 0.5234375596046448 ? 0.0F
        : data[22] < 0.0013671877095475793 ? data[8] < 13.5 ? 1.0F : 0.0F : 0.0F
        : data[5] < 50.79290771484375
        ? data[37] < 313.5 ? data[95] < 0.5 ? data[10] != 1.0 ? 0.0F : 1.0F : 0.0F : 0.0F : 0.0F
        : data[43] < 92.85714721679688 ? data[29] < 0.2402344048023224 ? data[2] < 558.0 ? 1.0F : 0.0F : 0.0F
        : 0.0F;
    return pred;
  }
  static public final byte[] GRPSPLIT0 = {1, 0, 0, 0};
}
