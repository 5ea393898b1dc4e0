/*
 * Scores one tree for one class, with leaves 0, 1 and 0.33333334.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_53_class_18 {
  static final double score0(double[] data) {
    // A hit does not return 1 here. It checks column 77 and then column 6, giving 1 only when both
    // are low.
    double pred = (float)(!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) (data[47])))?(data[42] < 99.91606140136719f?(data[7] < 0.0939318984746933f?1.0f:0.0f):0.33333334f):(data[77] < 0.5f?(data[6] < 9.5f?1.0f:0.0f):0.0f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0,18,2,0};
}
