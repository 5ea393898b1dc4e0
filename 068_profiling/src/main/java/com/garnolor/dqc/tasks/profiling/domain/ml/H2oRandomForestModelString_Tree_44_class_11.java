/*
 * Scores one row. With data[50] below 0.5, thresholds and a GRPSPLIT0 leaf of 0.05882353 decide.
 * Otherwise only data[47]'s membership in GRPSPLIT1 decides.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_44_class_11 {
  static final double score0(double[] data) {
      // The unparenthesised ternaries nest to the right, so data[5] is read only after both the
      // data[28] and data[30] tests fail.
      double pred = data[50] < 0.5 ? (data[1] < 997.5 ? (data[28] < 0.9902344942092896 ? 0.0f : (data[30] < 0.9375001192092896 ? 0.0f : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? 0.0f : 0.05882353f))) : (data[28] < 0.5058594346046448 ? 0.0f : (data[30] < 0.8164063692092896 ? 0.0f : data[5] < 15.226545333862305 ? 1.0f : 0.0f))) : !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? 0.0f : 1.0f;
      return pred;
    }
    public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{0, 0, 16, 0};
  }
