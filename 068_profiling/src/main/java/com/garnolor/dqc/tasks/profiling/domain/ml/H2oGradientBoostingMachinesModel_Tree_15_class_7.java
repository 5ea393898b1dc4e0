/*
 * Scores one row with a fixed decision tree whose root tests data[12] for exact equality with 3.
 * Category-set tests, mainly on data[47], and thresholds on data[9] and data[7] then lead to the
 * leaf value that is returned.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_15_class_7 {
  static final double score0(double[] data) {
    // != is true for NaN, so a NaN in data[12] joins every other value except 3 on the first
    // branch. Example: data[12] = 3.0 with a data[47] code found in GRPSPLIT3 returns 0.10740495.
    // data[12] = 1 with a data[47] code outside GRPSPLIT0 and data[9] = 100 falls between 50.5 and
    // 161.5 and returns -0.10472416.
    double pred = (data[12] != 3.0F ? 
      (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47]) ? 
        (data[9] < 50.5F ? 
          (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? 
            (data[7] < 1.1647157669067383 ? 
              -0.09697023F : 
              -0.09639612F) : 
            (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]) ? 
              -0.0963339F : 
              -0.09592692F)) : 
          (data[9] < 161.5F ? 
            -0.10472416F : 
            -0.096303925F)) : 
        0.1232644F) : 
      (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? 
        (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[49]) ? 
          -0.099332824F : 
          (!GenModel.bitSetContains(GRPSPLIT5, 1, (int) data[35]) ? 
            -0.09663764F : 
            -0.09591327F)) : 
        0.10740495F));
    return pred;
  }
  public static final byte[] GRPSPLIT3 = new byte[]{1, 0, 0, 0, 1};
  public static final byte[] GRPSPLIT5 = new byte[]{-1, -1, -1, -1, -1, -5, -1, 1};
  public static final byte[] GRPSPLIT0 = new byte[]{-123, 64, 96, -46, 97, 6};
  public static final byte[] GRPSPLIT4 = new byte[]{-2, -9, -2, 7};
  public static final byte[] GRPSPLIT1 = new byte[]{63, -1, -9, -2, -13, 31};
  public static final byte[] GRPSPLIT2 = new byte[]{-1, -25, -1, -1, -2, -1, -1, -1, -1, -1, 3};
}
