/*
 * Scores one row with a fixed decision tree rooted on whether data[6] equals 6. That case is
 * settled purely by bands of data[39], refined by data[37] and data[40]. Other values go through
 * thresholds on data[10], data[71], data[39] and data[42] and one category-set test on data[47].
 * Paths that reach data[71] need at least 72 entries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_16_class_14 {
  static final double score0(double[] data) {
    // In the data[6] == 6 branch, data[39] falls into four bands: below 32.5, from 32.5 to 41,
    // from 41 to 52.5, and above. For example, 35 returns 0.12465603, while 60, or NaN, returns
    // 0.06312399.
    double pred = (data[6] != 6.0F ? 
      (data[10] != 2.0F ? 
        (data[71] < 0.5F ? 
          (data[39] < 9.5F ? 
            (data[42] < 96.450119F ? 
              -0.0961328F : 
              -0.09658811F) : 
            (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 
              -0.09673789F : 
              -0.09757163F)) : 
          -0.090563126F) : 
        (data[37] < 937.5F ? 
          -0.10264506F : 
          0.10483974F)) : 
      (data[39] < 41.0F ? 
        (data[39] < 32.5F ? 
          (data[37] < 100.0F ? 
            0.068919584F : 
            -0.10404643F) : 
          0.12465603F) : 
        (data[39] < 52.5F ? 
          (data[40] < 4.5F ? 
            0.007039427F : 
            -0.10878923F) : 
          0.06312399F)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-1, -1, -105, -2, -2, 31};
}
