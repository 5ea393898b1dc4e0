/*
 * Scores one row. If data[3] is below 1563.5, data[6], data[12] and a GRPSPLIT0 test at offset 36
 * decide. Otherwise only data[49]'s membership in GRPSPLIT1 decides.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_43_class_22 {
  static final double score0(double[] data) {
      // data[6] != 22.0 is an exact comparison, so only a value of exactly 22 reaches the data[12]
      // split.
      double pred = data[3] < 1563.5 ? (data[6] < 41.0 ? (data[6] != 22.0 ? 0.0f : (data[12] < 2.5 ? 1.0f : 0.0f)) : (!GenModel.bitSetContains(GRPSPLIT0, 36, (int) data[47]) ? data[12] < 2.5 ? 1.0f : 0.25f : 1.0f)) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]) ? 0.0f : 1.0f);
      return pred;
    }
    public static final byte[] GRPSPLIT0 = new byte[]{3};
    public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
  }
