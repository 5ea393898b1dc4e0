/*
 * Evaluates one tree: data[56] first, then set membership of the truncated values of data[47],
 * data[48] and data[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_40_class_2 {
  static final double score0(double[] data) {
    // The int cast drops any fraction before a set test, so 14.9 in data[47] is checked as 14;
    // data[56] at or above 0.5 returns 0.09595548 at once.
    double pred = data[56] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 14, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? -0.09606347F : (data[25] < 0.007812500931322575 ? (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[49]) ? -0.09580069F : 0.07863964F) : (data[29] < 0.5781250596046448 ? -0.09569376F : 0.0488875F))) : (data[1] < 997.5 ? 0.0933012F : -0.09565417F)) : 0.09595548F;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {17, 3, 90, 32};
  public static final byte[] GRPSPLIT1 = {-1, -1, -5, -1, 1};
  public static final byte[] GRPSPLIT2 = {-77, 29, 37, -6, 3};
}
