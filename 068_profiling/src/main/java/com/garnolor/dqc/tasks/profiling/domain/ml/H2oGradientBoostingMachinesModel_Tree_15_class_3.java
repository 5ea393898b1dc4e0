/*
 * Scores one row by walking a fixed tree of threshold tests on data, plus one category-set test on
 * data[47], and returns the leaf value reached. data must hold at least 96 entries, because
 * data[95] is always read first.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_15_class_3 {
  static final double score0(double[] data) {
    // Example: data[95] = 1.0 fails 1.0 < 0.5 and returns 0.11233661 without reading any other
    // entry. A NaN fails every < test, so it always takes the second branch.
    double pred = (data[95] < 0.5F ? 
      (data[10] < 1.5F ? 
        (data[21] < 0.7148438692092896 ? 
          (data[24] < 0.07421876F ? 
            (data[22] < 0.0017306174F ? 
              -0.09631687F : 
              -0.09910556F) : 
            (data[6] < 65.5F ? 
              0.09187363F : 
              -0.096361324F)) : 
          -0.11282712F) : 
        (data[28] < 0.20898441F ? 
          (data[3] < 48.5F ? 
            (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 
              -0.09634886F : 
              -0.09654771F) : 
            -0.096240185F) : 
          0.13403898F)) : 
      0.11233661F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-1, -1, 0, 0};
}
