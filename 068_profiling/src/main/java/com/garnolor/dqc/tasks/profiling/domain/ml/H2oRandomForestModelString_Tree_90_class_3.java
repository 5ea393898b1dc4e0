/*
 * Sends a feature row down a fixed decision tree whose leaves are 0 or 1, with GRPSPLIT0 holding
 * the category set for data[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_90_class_3 {
  static final double score0(double[] data) {
    // A data[95] not below 0.5 returns 1.0; otherwise data[14] at 0.0635 chooses between the
    // deeper subtree and a data[27] and data[89] test.
    double pred = (float) ((!( data[95] < 0.5f) ? 1.0f : (data[14] < 0.0634765699505806f ? (data[1] < 333.5f ? (!( GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])) ? (data[8] < 30.0f ? (data[24] < 0.2031250298023224f ? 0.0f : (data[21] < 0.20000001788139343f ? 0.0f : 1.0f)) : (data[41] < 3.5f ? (data[30] < 0.27500003576278687f ? 1.0f : 0.0f) : 0.0f)) : 1.0f) : 0.0f)
    : (data[27] < 0.6914063692092896f ? 0.0f : (data[89] < 0.5f ? 1.0f : 0.0f)))));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 0, 1, 0, 0, };
}
