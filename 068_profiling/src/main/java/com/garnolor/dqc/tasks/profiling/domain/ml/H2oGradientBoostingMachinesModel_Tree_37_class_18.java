/*
 * Returns one tree's leaf value for a row, chosen by numeric thresholds and by bit-set membership
 * tests against the arrays declared after the method.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_37_class_18 {
  static final double score0(double[] data) {
    // If the data[49] level is in GRPSPLIT0 (looked up with offset 2), the result is 0.09598256.
    // Otherwise data[39] below 108 leads into the data[47] tests, and 108 or more is settled by
    // data[9] alone. For example, data[9]=5 gives 0.06941095.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 2, (int) data[49])? (data[39] <108.0? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])? (data[12] <4.5? -0.096314475f : -0.09568692f) : (!GenModel.bitSetContains(GRPSPLIT2, 7, (int) data[47])? (data[43] <99.77679443359375? -0.0956999f : -0.095823966f) : 0.076847605f)) : (data[9] <11.5? 0.06941095f : -0.09597506f)) : 0.09598256f);
    return pred;
  }
  // Bit sets of categorical levels for the group splits above
  public static final byte[] GRPSPLIT0 = {-111,2,0,72};
  public static final byte[] GRPSPLIT1 = {127,-45,-3,-1,-1,31};
  public static final byte[] GRPSPLIT2 = {127,4,-119,-68,48};
}
