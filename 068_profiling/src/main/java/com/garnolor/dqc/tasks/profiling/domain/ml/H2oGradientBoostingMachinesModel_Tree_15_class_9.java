/*
 * Scores one row with a fixed decision tree. A data[6] value of exactly 29 returns 0.10262406 at
 * once. Every other value, NaN included, passes through category-set tests on data[47], data[31]
 * and data[32] and a few threshold tests to one of the negative leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_15_class_9 {
  static final double score0(double[] data) {
    // Example: data[6] = 5, with a data[47] code found in both GRPSPLIT0 and GRPSPLIT5 and data[1]
    // = 200, passes 200 < 431.5 and returns -0.095869794.
    double pred = (data[6] != 29.0F ? 
      (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47]) ? 
        (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? 
          (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? 
            (data[39] < 14.5f ? 
              -0.09657378F : 
              -0.096616246F) : 
            (data[23] < 0.1875000298023224 ? 
              -0.09646989F : 
              -0.09612168F)) : 
          (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31]) ? 
            (!GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[32]) ? 
              -0.09595021F : 
              -0.09592625F) : 
            -0.09587285F)) : 
        (!GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[47]) ? 
          (data[9] != 17.0F ? 
            -0.09594082F : 
            -0.09590817F) : 
          (data[1] < 431.5F ? 
            -0.095869794F : 
            (data[5] < 17.534466F ? 
              -0.095897935F : 
              -0.09589236F)))) : 
      0.10262406F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-97, -75, 66, 63, -1, 15};
  public static final byte[] GRPSPLIT2 = new byte[]{63, 127, -73, 126, 1};
  public static final byte[] GRPSPLIT1 = new byte[]{-3, -25, -1, -10, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT4 = new byte[]{61, -14, -1, -1, -1, -1, -1, -1, -1, 127, 5};
  public static final byte[] GRPSPLIT5 = new byte[]{-55, -75, -2, -1, 127, 29};
  public static final byte[] GRPSPLIT3 = new byte[]{53, -4, -96, -46, 31, -124, 15, 74, -114, 27, 2};
}
