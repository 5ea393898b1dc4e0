/*
 * Scores one decision tree; leaves are 0.0, 1.0 or, when data[8] equals 9.0 and data[2] is under
 * 614, 0.8333333.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_95_class_1 {
  static final double score0(double[] data) {
    // Float leaves widen exactly to double, keeping float rounding.
    double pred =      (data[8] != 9.0
         ? (data[42] < 99.91606140136719
            ? (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
               ? (data[6] < 9.5 ? 0.0F : 1.0F)
               : 0.0F)
            : (data[2] < 4883.0 ? 0.0F : 1.0F))
         : (data[2] < 614.0 ? 0.8333333F : 0.0F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {(byte)0,(byte)0,(byte)2,(byte)0};}
