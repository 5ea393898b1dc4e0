/*
 * Scores one row through a fixed decision tree. The root is a category-set test on data[31]
 * against GRPSPLIT0, followed by threshold tests and a second set test on data[47], and the leaf
 * value reached is returned.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_15_class_4 {
  static final double score0(double[] data) {
    // The (int) cast truncates toward zero and turns NaN into 0. A fractional or NaN code is
    // therefore looked up as that integer.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 23, (int) data[31]) ? 
      (data[58] < 0.5F ? 
        (data[41] < 13.0F ? 
          (data[22] < 0.0006180776F ? 
            (data[5] < 15.226545F ? 
              -0.09659668F : 
              -0.09617726F) : 
            -0.0978232F) : 
          (data[39] < 33.5F ? 
            0.07964252F : 
            (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? 
              -0.0971221F : 
              -0.09654842F))) : 
        0.11211232F) : 
      0.14251427F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-123, 0, 0, 0, 0, 0, 12};
  public static final byte[] GRPSPLIT1 = new byte[]{-1, -73, -65, 7};
}
