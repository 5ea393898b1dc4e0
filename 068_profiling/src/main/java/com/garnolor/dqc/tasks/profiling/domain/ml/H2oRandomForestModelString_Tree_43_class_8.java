/*
 * Scores one row: 0.0 comes only when data[84] < 0.5 holds and data[31] is not in GRPSPLIT0 at
 * offset 27. Every other row gives 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_43_class_8 {
  static final double score0(double[] data) {
      double pred = data[84] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 27, (int) data[31]) ? 0.0f : 1.0f) : 1.0f;
      return pred;
    }
    public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 2, 0, 0, 0, 28};
  }
