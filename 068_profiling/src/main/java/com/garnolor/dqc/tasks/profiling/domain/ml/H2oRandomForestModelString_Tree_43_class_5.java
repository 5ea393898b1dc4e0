/*
 * Scores one row. If data[3] is below 86.5, a GRPSPLIT0 test and data[63] and data[64] decide.
 * Otherwise 1.0 arises only for data[37] in [800.5, 826.5) with small data[25] and data[29].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_43_class_5 {
  static final double score0(double[] data) {
      double pred = data[3] < 86.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? (data[64] < 0.5 ? (data[63] < 0.5 ? 0.0f : 1.0f) : 1.0f) : 1.0f) : (data[37] < 800.5 ? 0.0f : (data[37] < 826.5 ? (data[25] < 0.01953125186264515 ? (data[29] < 0.5000000596046448 ? 1.0f : 0.0f) : 0.0f) : 0.0f));
      return pred;
    }
    public static final byte[] GRPSPLIT0 = new byte[]{8, 0, 0, 0};
  }
