/*
 * Scores one fixed decision tree whose root tests whether data[49] is in a bit set. Membership
 * there returns 0.107943624 at once. Otherwise further set and threshold tests on slots 31, 47,
 * 71, 22, 41 and 37 pick the leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_21_class_15 {
  static final double score0(double[] data) {
    double pred = ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])) ? ((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31])) ? -0.12321945f : ((!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) ? ((data[71] < 0.5) ? ((data[22] < 0.0011458334047347307) ? -0.09749203f : -0.09979309f) : ((data[41] < 15.5) ? 0.076534376f : -0.095916755f)) : ((data[37] < 781.5) ? 0.09361062f : 0.018939443f))) : 0.107943624f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {2,0,16,1};
  public static final byte[] GRPSPLIT1 = {-69,-50,-49,-3,-19,-1,-1,-1,-1,-37,5};
  public static final byte[] GRPSPLIT2 = {0,0,0,1};
}
