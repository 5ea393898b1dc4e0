/*
 * Scores one row. Once the data[29] < 0.99902 and data[6] < 11 tests fail, data[47] is checked
 * against GRPSPLIT0 at offset 21 and then GRPSPLIT1. A value in the first set but not the second
 * falls to data[27].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_44_class_19 {
  static final double score0(double[] data) {
      double pred = data[29] < 0.9990235567092896 ? (0.0f) : (data[6] < 11.0 ? (0.0f) : (!GenModel.bitSetContains(GRPSPLIT0, 21, (int) data[47]) ? 0.0f : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? (data[27] < 0.4140625596046448 ? 0.0f : 1.0f) : 1.0f)));
      return pred;
    }
    public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 16};
    public static final byte[] GRPSPLIT1 = new byte[]{0, 0, 16, 0};
  }
