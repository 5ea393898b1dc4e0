/*
 * Scores one row: data[27] below 0.87646 gives 0.0 and data[6] below 5 gives 1.0. Otherwise the
 * only nonzero leaf is 0.041666668, reached from a GRPSPLIT0 test on data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_44_class_16 {
  static final double score0(double[] data) {
      double pred = data[27] < 0.8764649629592896 ? (0.0f) : (data[6] < 5.0 ? (1.0f) : (data[50] < 0.5 ? (data[5] < 15.226545333862305 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? 0.0f : 0.041666668f) : 0.0f) : 0.0f));
      return pred;
    }
    public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
  }
