/*
 * Scores one row: 1.0 comes only when data[3] is below 86.5 and data[49] is in GRPSPLIT0's set at
 * offset 33. All other rows give 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_43_class_19 {
  static final double score0(double[] data) {
      double pred = data[3] < 86.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 33, (int) data[49]) ? 0.0f : 1.0f) : 0.0f;
      return pred;
    }
    public static final byte[] GRPSPLIT0 = new byte[]{1};
  }
