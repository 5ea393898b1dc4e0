/*
 * Scores one row with a fixed decision tree rooted on a data[16] threshold. Small values go
 * through category-set tests on data[47], data[31] and data[49] plus thresholds on data[23] and
 * data[5]. Everything else is settled by data[8] and data[12].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_16_class_13 {
  static final double score0(double[] data) {
    // A NaN in data[16] fails the first test and goes to the data[8] side. Example: data[16] = 0.1
    // with data[8] = 20 returns 0.11233852, and with data[8] = 5 and data[12] = 3 it returns
    // -0.096315086. Below the data[16] cut, a data[47] code absent from GRPSPLIT0 returns
    // -0.099106476 at once.
    double pred = (data[16] < 0.04931641F ? 
      (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 
        (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? 
          (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? 
            (GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[49]) ? 
              -0.09626803F : 
              -0.096506536F) : 
            (data[23] < 0.1718750149011612 ? 
              -0.09635753F : 
              -0.09601757F)) : 
          (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[31]) ? 
            (GenModel.bitSetContains(GRPSPLIT5, 4, (int) data[31]) ? 
              -0.09588113F : 
              -0.09589242F) : 
            (data[5] < 7.28125F ? 
              -0.09582994F : 
              -0.09582223F))) : 
        -0.099106476F) : 
      (data[8] < 17.0F ? 
        (data[12] < 4.5F ? 
          -0.096315086F : 
          -0.0958521F) : 
        0.11233852F));
    return pred;
  }
  public static final byte[] GRPSPLIT1 = new byte[]{-1, -25, -1, -10, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT5 = new byte[]{-1, -1, -1, 127, -1, -1, -1, -1, -114};
  public static final byte[] GRPSPLIT0 = new byte[]{-1, -65, -9, -1, -1, 27};
  public static final byte[] GRPSPLIT2 = new byte[]{-1, 111, -65, 126, -2, 31};
  public static final byte[] GRPSPLIT3 = new byte[]{-1, -9, -73, -1, 1};
  public static final byte[] GRPSPLIT4 = new byte[]{63, -4, -96, -46, 15, -60, 15, 74, -114, 27, 2};
}
