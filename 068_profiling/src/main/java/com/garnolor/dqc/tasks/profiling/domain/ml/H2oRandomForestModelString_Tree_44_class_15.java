/*
 * Scores one row: only data[27] below 0.00146 can score above zero. It reaches 0.8 when the
 * data[6] < 13 test fails and data[28] < 0.51953, or 1.0 through GRPSPLIT0 and data[37].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_44_class_15 {
  static final double score0(double[] data) {
      double pred = data[27] < 0.0014648439828306437 ? (data[6] < 13.0 ? (data[28] < 0.0234375037252903 ? (0.0f) : (data[37] < 79.5 ? 0.0f : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (0.0f) : (data[37] < 120.5 ? 0.0f : 1.0f)))) : (data[28] < 0.5195313096046448 ? 0.8f : 0.0f)) : (0.0f);
      return pred;
    }
    public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
  }
