/*
 * Scores one row with a fixed decision tree rooted on whether data[8] equals 10, a case settled by
 * data[1] alone (below 361 gives 0.15962958). Other values go through a data[26] threshold into
 * either category-set tests on data[47] and data[31] or threshold tests on data[1], data[4] and
 * data[6].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_16_class_10 {
  static final double score0(double[] data) {
    // Example: data[8] = 0, data[26] = 0.5, data[1] = 1000, data[4] = 1000 and data[6] = 50 fail
    // every < test and return -0.095856264. A NaN in data[26] also takes this threshold side.
    double pred = (data[8] != 10.0F ? 
      (data[26] < 0.18457034F ? 
        (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 
          (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? 
            (GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47]) ? 
              -0.09587494F : 
              -0.09637518F) : 
            (GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31]) ? 
              -0.09582646F : 
              -0.095884584F)) : 
          (data[50] < 0.5F ? 
            -0.09707857F : 
            -0.09588047F)) : 
        (data[1] < 443.5F ? 
          0.060836334F : 
          (data[4] < 973.5F ? 
            -0.09623364F : 
            (data[6] < 47.5F ? 
              -0.09590746F : 
              -0.095856264F)))) : 
      (data[1] < 361.0F ? 
        0.15962958F : 
        -0.096807264F));
    return pred;
  }
  public static final byte[] GRPSPLIT1 = new byte[]{-1, -25, -1, -10, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT2 = new byte[]{-1, -11, 110, 63, -33, 15};
  public static final byte[] GRPSPLIT0 = new byte[]{63, 127, -90, -1, 127, 31};
  public static final byte[] GRPSPLIT3 = new byte[]{53, -8, -96, -46, 15, -60, 15, 74, -114, 27, 2};
}
