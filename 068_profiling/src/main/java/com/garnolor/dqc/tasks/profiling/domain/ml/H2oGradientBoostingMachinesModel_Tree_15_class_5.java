/*
 * Scores one row with a fixed decision tree that mixes threshold tests on data[63] and data[16]
 * with category-set tests on data[48] and data[47], and returns the leaf value reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_15_class_5 {
  static final double score0(double[] data) {
    // The three nested tests on data[16] cut it into bands. For example, 0.005 is at least
    // 0.0024414065 but below 0.0078125006, so it gives 0.04689117 once the outer tests route
    // there.
    double pred = (data[63] < 0.5F ? 
      (GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[48]) ? 
        0.12909259F : 
        (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? 
          (data[16] < 0.0078125006F ? 
            (data[16] < 0.0024414065F ? 
              -0.09730524F : 
              0.04689117F) : 
            (data[16] < 0.037054613F ? 
              0.09668635F : 
              -0.0963915F)) : 
          -0.099555895F)) : 
      0.10347757F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{9, 0, 68, -49};
  public static final byte[] GRPSPLIT1 = new byte[]{127, 95, -2, -1, -1, 31};
}
