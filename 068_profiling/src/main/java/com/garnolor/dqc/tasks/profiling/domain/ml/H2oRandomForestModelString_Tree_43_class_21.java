/*
 * Scores one row through a decision tree with leaves of 0, 1, 0.25 and 0.7777778. The last is
 * returned whenever the data[73] < 0.5 test fails.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_43_class_21 {
  static final double score0(double[] data) {
      // data[2] is tested a second time here: below 14 it leads to the data[1] split, otherwise to
      // the data[42] chain.
      double pred = data[73] < 0.5 ? (data[2] < 55.5 ? (data[74] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[46]) ? 0.0f : (data[2] < 14.0 ? (data[1] < 234.0 ? 0.0f : 0.25f) : (data[42] < 97.54464721679688 ? (data[60] < 0.5 ? (data[58] < 0.5 ? (data[1] < 213.0 ? 0.0f : (data[41] < 58.0 ? 1.0f : 0.0f)) : 0.0f) : 0.0f) : 0.0f))) : 1.0f) : (data[27] < 0.003906250465661287 ? (data[28] < 0.007812500931322575 ? (data[38] < 2.5 ? 0.0f : 1.0f) : 0.0f) : 0.0f)) : 0.7777778f;
      return pred;
    }
    public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
  }
