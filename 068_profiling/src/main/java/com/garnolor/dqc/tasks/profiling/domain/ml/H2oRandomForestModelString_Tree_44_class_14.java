/*
 * Scores one row: a failed data[76] < 0.5 test returns 1.0. Other rows descend through data[1],
 * data[39], data[75], data[9], data[71] and two bit-set tests to leaves including 0.22222222,
 * 0.16666667 and 0.33333334.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_44_class_14 {
  static final double score0(double[] data) {
      double pred = data[76] < 0.5 ? (data[1] < 388.5 ? (data[39] < 31.5 ? 0.0f : (data[75] < 0.5 ? (data[9] < 22.5 ? (data[71] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? 0.0f : 0.22222222f) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? (data[2] < 17.5 ? 1.0f : 0.16666667f) : 1.0f)) : 0.0f) : 0.0f)) : (data[71] < 0.5 ? 0.0f : (data[37] < 742.5 ? 0.0f : (data[10] < 1.5 ? (0.0f) : (data[11] < 7.5 ? 0.33333334f : 1.0f))))) : 1.0f;
      return pred;
    }
    public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{0, 0, 16, 0};
  }
