/*
 * Evaluates one fixed regression tree for a row and returns its leaf. GRPSPLIT0, GRPSPLIT3,
 * GRPSPLIT4 and GRPSPLIT5 test the truncated code in data[47], while GRPSPLIT1 and GRPSPLIT2 test
 * data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_31_class_5 {
  static final double score0(double[] data) {
    // Membership of data[47] in GRPSPLIT0 short-circuits to 0.07660606, so the deeper data[47]
    // tests only see codes outside that set. With data[16] at or above its threshold and data[9]
    // at least 17.5, data[6] exactly 16 gives 0.09691304.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[16] < 0.0019531252328306437f ? (data[37] < 79.5f ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? (data[75] < 0.5f ? -0.09572526f : -0.095666096f) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31]) ? -0.09566648f : -0.09566107f)) : (data[2] < 111.5f ? (data[12] < 2.5f ? -0.09757918f : -0.09572465f) : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? -0.09602718f : -0.09591631f))) : (data[9] < 17.5f ? (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47]) ? -0.09577454f : (!GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[47]) ? -0.095753536f : -0.09570521f)) : (data[6] != 16.0f ? -0.09574697f : 0.09691304f))) : 0.07660606f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0, 4, 0, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{-1, -1, -9, -10, -1, -2, -2, -1, -1, -4, 3};
  public static final byte[] GRPSPLIT2 = new byte[]{63, -4, -75, 82, 3, -90, -97, 88, -113, 31, 2};
  public static final byte[] GRPSPLIT3 = new byte[]{-3, 119, -10, 126, -1, 7};
  public static final byte[] GRPSPLIT4 = new byte[]{-3, -105, 15, 0};
  public static final byte[] GRPSPLIT5 = new byte[]{-3, 87, 0, 0};
}
