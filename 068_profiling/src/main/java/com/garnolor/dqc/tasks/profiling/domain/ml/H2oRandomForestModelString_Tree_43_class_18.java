/*
 * Scores one row with a fixed decision tree. Nested numeric thresholds and two categorical bit-set
 * tests reduce the data array to a leaf of 0 or 1, widened from float to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_43_class_18 {
  static final double score0(double[] data) {
      // A NaN in data[3] fails the < test, so it takes the outer GRPSPLIT1 branch. The (int) cast
      // truncates data[49] before the set lookup.
      double pred = data[3] < 565.0 ? (data[79] < 0.5 ? (data[80] < 0.5 ? (data[82] < 0.5 ? (data[43] < 99.77679443359375 ? (data[11] < 15.5 ? (data[1] < 4252.5 ? 0.0f : (data[10] < 1.5 ? 0.0f : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 0.0f : 1.0f))) : 0.0f) : (data[37] < 2966.0 ? 0.0f : (data[55] < 0.5 ? 1.0f : 0.0f))) : (data[87] < 0.5 ? 0.0f : 1.0f)) : 1.0f) : 1.0f) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]) ? 0.0f : 1.0f);
      return pred;
    }
    public static final byte[] GRPSPLIT0 = new byte[]{0, 16, 0, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{64, 0, 0, 32};
  }
