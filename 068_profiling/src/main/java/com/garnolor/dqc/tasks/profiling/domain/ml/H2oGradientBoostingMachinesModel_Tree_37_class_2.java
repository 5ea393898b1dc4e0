/*
 * Computes one tree's contribution for a row. Tests on data[56], two bit sets on data[47] and
 * data[49], and nested numeric thresholds select the float leaf that is returned.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_37_class_2 {
  static final double score0(double[] data) {
    // Example: data[56] of 0.5 or more returns 0.09608727 at once. Below 0.5, the two nested
    // data[25] thresholds (0.0078 and 0.00018) split that column's range into three paths.
    double pred = (data[56] <0.5? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])? -0.09630181f : (!GenModel.bitSetContains(GRPSPLIT1, 10, (int) data[49])? (data[25] <0.007812500931322575? (data[25] <0.00018310549785383046? -0.09580674f : -0.09615389f) : (data[29] <0.6015625596046448? -0.0957127f : 0.045930423f)) : 0.094895594f)) : 0.09608727f);
    return pred;
  }
  // Bit sets of categorical levels for the group splits above
  public static final byte[] GRPSPLIT0 = {127,-1,-1,-77,-1,31};
  public static final byte[] GRPSPLIT1 = {-3,26,33,1};
}
