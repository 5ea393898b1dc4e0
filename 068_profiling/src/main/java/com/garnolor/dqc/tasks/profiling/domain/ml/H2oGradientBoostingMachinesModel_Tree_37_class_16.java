/*
 * Scores one input row with a single fixed decision tree: a numeric test on data[6], then
 * threshold and categorical bit-set tests, pick one float leaf value, which is returned widened to
 * double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_37_class_16 {
  static final double score0(double[] data) {
    // A row with data[6] exactly 3.0 returns 0.09560854 without reading any other column. A NaN
    // fails every "<" test, so it takes the right-hand branch.
    double pred = (data[6] !=3.0? (data[5] <4.556636333465576? (data[43] <88.33705139160156? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])? -0.09567005f : 0.06255584f) : 0.09670366f) : (data[42] <98.89666748046875? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])? -0.097389415f : (data[23] <0.9843751192092896? -0.09570031f : 0.054685354f)) : -0.09612109f)) : 0.09560854f);
    return pred;
  }
  // Bit sets of categorical levels for the group splits above
  public static final byte[] GRPSPLIT0 = {-1,-17,-33,-35,-41,-9,127,-65,-9,-33,1};
  public static final byte[] GRPSPLIT1 = {-1,-1,-3,-1,-1,7};
}
