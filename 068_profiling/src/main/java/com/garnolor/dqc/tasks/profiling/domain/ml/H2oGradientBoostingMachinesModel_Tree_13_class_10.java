/*
 * Evaluates a fixed tree over one row and returns its leaf. The root checks data[8] for equality
 * with 10. Below it, data[26] separates a bit-set subtree over data[47] and data[31] from a
 * threshold subtree over data[1], data[4] and data[6].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_13_class_10 {
  static final double score0(double[] data) {
    // Rows with data[8] equal to 10 depend only on data[37]: below 352.5 gives 0.15656146,
    // anything else gives -0.09691458. Example: data[8]=2, data[26]=0.3 and data[1]=100 give
    // 0.07785218.
    double pred = (data[8] != 10.0f ? (data[26] < 0.1845703423023224f ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[50] < 0.5f ? -0.09767359f : -0.09605138f) : (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47]) ? -0.09663541f : -0.09603648f) : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31]) ? -0.09605316f : -0.0959666f))) : (data[1] < 443.5f ? 0.07785218f : (data[4] < 973.5f ? -0.096553594f : (data[6] < 47.5f ? -0.09609543f : -0.09601437f)))) : (data[37] < 352.5f ? 0.15656146f : -0.09691458f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {
          63, 127, -90, -1, 63, 31
  };
  public static final byte[] GRPSPLIT1 = {
          -1, -17, -1, -10, -2, -1, -2, -1, -1, -2, 3
  };
  public static final byte[] GRPSPLIT2 = {
          -1, -11, 110, 63, -1, 13
  };
  public static final byte[] GRPSPLIT3 = {
          53, -24, -96, -110, 31, -60, 15, 74, -114, 27, 2
  };
}
