/*
 * Scores one row. 1.0 requires the data[27] < 0.99902 test to fail and data[6] below 9 and
 * data[28] below 0.5. After that, data[48] in GRPSPLIT0 or thresholds on data[39], data[42] and
 * data[55] decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_44_class_18 {
  static final double score0(double[] data) {
      double pred = data[27] < 0.9990235567092896 ? (0.0f) : (data[6] < 9.0 ? (data[28] < 0.5000000596046448 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? (data[39] < 145.5 ? (data[42] < 98.84869384765625 ? 1.0f : (data[55] < 0.5 ? 1.0f : 0.0f)) : 0.0f) : 1.0f) : 0.0f) : 0.0f);
      return pred;
    }
    public static final byte[] GRPSPLIT0 = new byte[]{2, 2, 0, 0};
  }
