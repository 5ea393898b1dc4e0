/*
 * Scores one row: a failed data[52] < 0.5 test gives 1.0, and data[1] at 554.5 or more gives 0.0.
 * The remaining rows split on a GRPSPLIT0 test of data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_44_class_1 {
  static final double score0(double[] data) {
      double pred = data[52] < 0.5 ? (data[1] < 554.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[27] < 0.9921876192092896 ? 0.0f : (data[1] < 473.0 ? 0.0f : (data[54] < 0.5 ? 0.0f : 1.0f))) : (data[28] < 0.0390625037252903 ? 0.0f : 1.0f)) : 0.0f) : 1.0f;
      return pred;
    }
    public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 2, 0};
  }
