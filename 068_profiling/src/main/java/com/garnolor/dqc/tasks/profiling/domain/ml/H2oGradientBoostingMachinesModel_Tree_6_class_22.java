/*
 * Evaluates one decision tree and returns its leaf value. The root threshold on data[24] sends
 * values of 0.7441407442092896 or more straight to 0.15200195. Below that threshold, nested
 * bit-set tests on data[47], data[31] and data[32] pick among leaves near -0.097. The numeric
 * checks on data[39], data[95] and data[12] break ties at the deepest level.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_6_class_22 {
  static final double score0(double[] data) {
    // The int cast truncates toward zero and turns NaN into 0, so a NaN category feature is looked
    // up as code 0.
    double pred
      = (     (data[24] < 0.7441407442092896) ? (     (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[47])) ? (     (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])) ? (     (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])) ? (     (data[39] < 14.5) ? -0.09812385f : -0.097843684f) : (     (data[95] < 0.5) ? -0.097561695f : -0.09687345f)) : (     (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[31])) ? (     (!GenModel.bitSetContains(GRPSPLIT4, 1, (int)data[32])) ? -0.09706856f : -0.09701878f) : -0.096953794f)) : (     (!GenModel.bitSetContains(GRPSPLIT5, 0, (int)data[47])) ? (     (!GenModel.bitSetContains(GRPSPLIT6, 0, (int)data[47])) ? 0.0f : (     (!GenModel.bitSetContains(GRPSPLIT7, 0, (int)data[47])) ? -0.097045645f : -0.097075194f)) : (     (data[12] < 4.5) ? -0.0968021f : -0.096945606f))) :  0.15200195f);
    return pred;
  }
  /**
   * Tables passed to GenModel.bitSetContains by score0, each paired with the offset at its call
   * site.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{-97, -75, 74, 63, -1, 15};
  public static final byte[] GRPSPLIT1 = new byte[]{-3, -17, -1, -42, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT2 = new byte[]{63, 127, -73, 126};
  public static final byte[] GRPSPLIT3 = new byte[]{-11, -17, -96, -46, 31, -124, 15, 74, -114, 27, 3};
  public static final byte[] GRPSPLIT4 = new byte[]{-3, -1, -97, -1, 95, -1, -1, -1, -1, 63};
  public static final byte[] GRPSPLIT5 = new byte[]{-55, -67, -21, -59, 123, 29};
  public static final byte[] GRPSPLIT6 = new byte[]{-1, -2, -9, -1, -1, 15};
  public static final byte[] GRPSPLIT7 = new byte[]{-1, -2, -9, -1, -1, 1};
}
