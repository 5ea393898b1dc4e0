/*
 * Scores one row through a decision tree whose leaves include 0.33333334 besides 0 and 1. When the
 * data[3] < 47348 test fails, the result is 1.0 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_43_class_2 {
  static final double score0(double[] data) {
      // Example: data[3]=100, data[49] not in GRPSPLIT0 and data[38]=80000 reach the 1.0 leaf. If
      // data[49] is in the set, the GRPSPLIT1 and GRPSPLIT2 tests run instead.
      double pred = data[3] < 47348.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? (data[38] < 75318.0 ? (data[22] < 0.0006180775817483664 ? (data[30] < 0.01562500186264515 ? (data[1] < 2658.5 ? (data[41] < 20.0 ? (data[12] < 4.5 ? 0.0f : (data[27] < 0.5000000596046448 ? 0.33333334f : 0.0f)) : 0.0f) : (data[12] < 2.0 ? 0.0f : (data[27] < 0.4750000536441803 ? 1.0f : 0.0f))) : 0.0f) : (data[56] < 0.5 ? 0.0f : 1.0f)) : 1.0f) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[33]) ? 0.0f : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48]) ? (data[5] < 8.036457061767578 ? (data[40] < 125.0 ? 0.0f : 1.0f) : 1.0f) : 1.0f))) : 1.0f;
      return pred;
    }
    public static final byte[] GRPSPLIT0 = new byte[]{0, 48, 2, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 1};
    public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0};
  }
