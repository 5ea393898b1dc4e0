/*
 * Scores one row with a fixed decision tree. data[8] below 32.5 leads to a data[5] threshold and
 * then to category-set tests on data[47] and data[31]. Larger values, or NaN, are settled by
 * data[30] alone.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_16_class_12 {
  static final double score0(double[] data) {
    // Example: data[8] = 40 returns 0.09055331 with data[30] = 0.6 and -0.13474105 with data[30] =
    // 0.5. data[8] = 10 with data[5] = 40 returns -0.10941277 before any set test is read.
    double pred = (data[8] < 32.5F ? 
      (data[5] < 33.009727F ? 
        (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47]) ? 
          (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? 
            (GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? 
              -0.096318126F : 
              -0.09648001F) : 
            (GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31]) ? 
              -0.09582961F : 
              -0.09588558F)) : 
          (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47]) ? 
            (data[4] < 920.5F ? 
              -0.095874734F : 
              -0.095856324F) : 
            -0.09583366F)) : 
        -0.10941277F) : 
      (data[30] < 0.54687506F ? 
        -0.13474105F : 
        0.09055331F));
    return pred;
  }
  public static final byte[] GRPSPLIT4 = new byte[]{-55, -106, -5, -59, -9, 13};
  public static final byte[] GRPSPLIT0 = new byte[]{-97, -76, 66, 63, -1, 15};
  public static final byte[] GRPSPLIT2 = new byte[]{63, 127, -73, 126, 1};
  public static final byte[] GRPSPLIT1 = new byte[]{-3, -25, -1, -10, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT3 = new byte[]{53, -4, -96, -46, 31, -124, 15, 74, -114, 27, 2};
}
