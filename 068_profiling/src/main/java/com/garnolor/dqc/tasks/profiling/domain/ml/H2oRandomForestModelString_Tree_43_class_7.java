/*
 * Scores one row: a failed data[67] < 0.5 test returns 0.95454544. Otherwise data[2] below 669.5
 * gives 0.0, and larger values pass several thresholds and a GRPSPLIT0 test at offset 32.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_43_class_7 {
  static final double score0(double[] data) {
      double pred = data[67] < 0.5 ? (data[2] < 669.5 ? 0.0f : (data[42] < 92.7802963256836 ? (data[68] < 0.5 ? (data[50] < 0.5 ? (data[26] < 0.5000000596046448 ? (!GenModel.bitSetContains(GRPSPLIT0, 32, (int) data[47]) ? (data[7] < 1.8005001544952393 ? (0.0f) : (data[8] < 5.0 ? (data[12] < 4.5 ? 1.0f : 0.0f) : 0.0f)) : 1.0f) : 0.0f) : 0.0f) : 1.0f) : 0.0f)) : 0.95454544f;
      return pred;
    }
    public static final byte[] GRPSPLIT0 = new byte[]{1};
  }
