/*
 * Scores one row with a fixed decision tree whose root is a category-set test on data[48]. Codes
 * found in GRPSPLIT0 return 0.10404311. All others are routed by threshold bands on data[7] and
 * further set tests on data[31] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_16_class_0 {
  static final double score0(double[] data) {
    // data[7] is split twice. Values below 2.0426111 go on to the set tests, values from there up
    // to 3.1884661 return -0.098905325, and larger values are decided by data[37]. A NaN fails
    // both < tests and lands on the data[37] test.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? 
      (data[7] < 3.1884661F ? 
        (data[7] < 2.0426111F ? 
          (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? 
            (GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? 
              -0.09627704F : 
              -0.09646767F) : 
            (GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31]) ? 
              -0.0958281F : 
              -0.09588373F)) : 
          -0.098905325F) : 
        (data[37] < 820.5F ? 
          0.07031114F : 
          -0.096077636F)) : 
      0.10404311F);
    return pred;
  }
  public static final byte[] GRPSPLIT1 = new byte[]{-3, -25, -1, -2, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT2 = new byte[]{63, -1, -73, 126, -1, 31};
  public static final byte[] GRPSPLIT0 = new byte[]{-32, 0, 35, 0};
  public static final byte[] GRPSPLIT3 = new byte[]{53, -4, -96, -46, 15, -60, 15, 74, -114, 27};
}
