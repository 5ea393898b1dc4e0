/*
 * Scores one row: data[34] in GRPSPLIT0's set at offset 15 gives 1.0 at once. Otherwise thresholds
 * on data[6], data[37] and data[30] choose 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_43_class_20 {
  static final double score0(double[] data) {
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 15, (int) data[34]) ? (data[6] < 11.0 ? (data[37] < 2986.0 ? (0.0f) : (data[30] < 0.5000000596046448 ? 1.0f : 0.0f)) : 0.0f) : 1.0f;
      return pred;
    }
    public static final byte[] GRPSPLIT0 = new byte[]{-81, -78, 119, -5, -3, -30, -73, 82, 1};
  }
