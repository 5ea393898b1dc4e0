/*
 * Scores one input row with a single fixed decision tree: score0 reads entries of data through
 * nested threshold and bit-set tests and returns the float at the leaf it reaches, keeping no
 * state between calls.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_1_class_13 {
  static final double score0(double[] data) {
    // Only data[8] == 17.0 leaves the root for the two positive leaves; for example, data[16] =
    // 0.04 there gives 0.21852724. A NaN in data[8] passes the != test and takes the first branch,
    // while a NaN in any < test takes the second.
    return data[8] != 17.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]) ? (data[39] < 14.5 ? -0.099511124F : -0.099159785F) : (data[5] < 44.528106689453125 ? -0.09903319F : -0.098633185F)) : (!GenModel.bitSetContains(GRPSPLIT3, 2, (int)data[33]) ? (!GenModel.bitSetContains(GRPSPLIT4, 1, (int)data[35]) ? -0.09874117F : -0.09872653F) : -0.09864705F)) : (!GenModel.bitSetContains(GRPSPLIT5, 0, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT6, 0, (int)data[47]) ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT7, 0, (int)data[47]) ? -0.0987403F : -0.098770946F)) : -0.09858011F)) : (data[16] < 0.0546875074505806 ? 0.21852724F : 0.30663157F);
  }

  public static final byte[] GRPSPLIT0 = new byte[]{-97, -68, 75, 63, -65, 15};
  public static final byte[] GRPSPLIT1 = new byte[]{-3, -17, -65, -42, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT2 = new byte[]{63, -1, -73, 126, -2};
  public static final byte[] GRPSPLIT3 = new byte[]{-105, 56, 2, -68, -2, -69, -1, -1, -4, 4};
  public static final byte[] GRPSPLIT4 = new byte[]{-17, -3, 125, -9, -1, -1, -1, -1, 127};
  public static final byte[] GRPSPLIT5 = new byte[]{-55, -121, -23, -59, -61, 28};
  public static final byte[] GRPSPLIT6 = new byte[]{-1, -1, -10, -1, -1, 15};
  public static final byte[] GRPSPLIT7 = new byte[]{-1, -1, -10, -1, -1, 1};
}
