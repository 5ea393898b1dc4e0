/*
 * Walks a fixed decision tree whose first branch bands data[39] at 11.5, 8.5 and 6.5. The upper
 * band checks data[47] against GRPSPLIT1 and GRPSPLIT2, and a deep node checks data[32] against
 * GRPSPLIT0 at offset 3.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_69_class_15 {
  static final double score0(double[] data) {
    // Example: data[39]=10 gives 0.091244295. data[39]=20 with data[47] outside GRPSPLIT1 gives
    // -0.0622469; with data[47] inside it and data[2]=2000, the result is 0.09046836.
    double pred = (data[39] < 11.5
 ? (data[39] < 8.5
 ? (data[39] < 6.5
 ? (data[10] != 2.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[32]) ? -0.025058145F : 0.09494418F)
 : 0.04412344F) : -0.0679409F) : 0.091244295F)
 : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? -0.0622469F
 : (data[2] < 1599.5
 ? (data[12] < 3.5 ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -0.09566499F : 0.078153454F)
 : -0.09566432F) : 0.09046836F)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-65, 52, 10, -31, 35, -55, 73, 53, 44, -112, 1};
  public static final byte[] GRPSPLIT1 = {-1, -1, -1, -2, -1, 31};
  public static final byte[] GRPSPLIT2 = {-2, -19, -65, 7};
}
