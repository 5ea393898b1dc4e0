/*
 * Scores one row. Past a data[27] gate at 0.99902 and data[6] below 19, data[28] chooses either a
 * GRPSPLIT0 test on data[48] with leaf 0.13846155, or a data[8] split followed by a GRPSPLIT1 test
 * on data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_44_class_17 {
  static final double score0(double[] data) {
      double pred = data[27] < 0.9990235567092896 ? (0.0f) : (data[6] < 19.0 ? (data[28] < 0.6015625596046448 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? 0.0f : 0.13846155f) : (data[8] < 9.5 ? 0.0f : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? 0.0f : 1.0f))) : 0.0f);
      return pred;
    }
    public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{6, 64, 0, 0};
  }
