/*
 * Evaluates one decision tree over data, returning the leaf value reached. data[21] is tested
 * twice along one path, at 0.8857423067092896 and then at 0.3321533799171448. Below the lower
 * threshold, the truncated data[47] and data[31] codes are looked up in the GRPSPLIT bit sets
 * through GenModel.bitSetContains.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_6_class_6 {
  static final double score0(double[] data) {
    // Example: data[21] = 0.5 falls between the two thresholds and returns -0.1011329. data[21] =
    // 0.9 goes to the data[9] test, where 40 returns 0.166619.
    double pred
      = (     (data[21] < 0.8857423067092896) ? (     (data[21] < 0.3321533799171448) ? (     (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[47])) ? (     (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])) ? (     (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])) ? -0.09800393f : -0.097543605f) : (     (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[31])) ? -0.09704909f : -0.09695386f)) : (     (!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[47])) ? (     (!GenModel.bitSetContains(GRPSPLIT5, 0, (int)data[47])) ? 0.0f : -0.09707577f) : (     (!GenModel.bitSetContains(GRPSPLIT6, 0, (int)data[47])) ? -0.09692312f : -0.09687432f))) : -0.1011329f) : (     (data[9] < 44.5) ?  0.166619f :  0.113321394f));
    return pred;
  }
  /**
   * Read only inside score0; the offset given at each call site applies to that table.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{-97, -75, 74, 63, -1, 15};
  public static final byte[] GRPSPLIT1 = new byte[]{-3, -17, -1, -42, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT2 = new byte[]{63, 127, -73, 126};
  public static final byte[] GRPSPLIT3 = new byte[]{-11, -17, -96, -46, 31, -124, 15, 74, -114, 27, 3};
  public static final byte[] GRPSPLIT4 = new byte[]{-55, -67, -21, -59, -1, 29};
  public static final byte[] GRPSPLIT5 = new byte[]{-1, -2, -9, -1, -1, 15};
  public static final byte[] GRPSPLIT6 = new byte[]{-1, -21, -1, -1, -29, 15};
}
