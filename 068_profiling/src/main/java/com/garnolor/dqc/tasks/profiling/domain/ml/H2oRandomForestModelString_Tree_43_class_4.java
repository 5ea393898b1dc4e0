/*
 * Scores one row: a failed data[58] < 0.5 test, or data[31] in GRPSPLIT0 at offset 23, gives 1.0.
 * Otherwise a chain of thresholds ending in a GRPSPLIT1 test on data[34] decides.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_43_class_4 {
  static final double score0(double[] data) {
      double pred = data[58] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 23, (int) data[31]) ? (data[71] < 0.5 ? (data[2] < 111.5 ? (data[83] < 0.5 ? (data[12] < 1.5 ? (data[27] < 0.4500000476837158 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[34]) ? 0.0f : (data[11] != 2.0 ? 0.0f : 1.0f)) : 0.0f) : 0.0f) : 1.0f) : 0.0f) : 0.0f) : 1.0f) : 1.0f;
      return pred;
    }
    public static final byte[] GRPSPLIT0 = new byte[]{-123, 0, 0, 0, 0, 0, 12};
    public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
  }
