/*
 * Computes one decision tree's leaf value for a feature row through nested numeric thresholds and
 * GRPSPLIT bit-set lookups; score0 holds no state.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_1_class_21 {
  static final double score0(double[] data) {
    // Only data[41] below 34.5 enters the deep subtree. Otherwise, data[39] under 57.0 chooses by
    // data[36], where exactly 3.0 gives 0.3697765 and anything else gives 0.2827894, while
    // data[39] of 57.0 or more with data[41] = 100 gives -0.10219771.
    return data[41] < 34.5 ? (data[71] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? (data[8] < 15.5 ? -0.099162236F : -0.09887017F) : (!GenModel.bitSetContains(GRPSPLIT2, 2, (int)data[33]) ? -0.098737694F : -0.098651014F)) : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[49]) ? -0.09892926F : -0.0987532F) : -0.09855351F)) : (data[9] < 11.5 ? 0.31011143F : -0.09926456F)) : (data[39] < 57.0 ? (data[36] != 3.0 ? 0.2827894F : 0.3697765F) : (data[41] < 249.5 ? -0.10219771F : 0.24029937F));
  }

  public static final byte[] GRPSPLIT0 = new byte[]{-97, -66, 91, 63, -1, 15};
  public static final byte[] GRPSPLIT1 = new byte[]{-3, -1, -65, -34, -1, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT2 = new byte[]{-105, 56, 35, -68, -2, -69, -1, -1, -4, 4};
  public static final byte[] GRPSPLIT3 = new byte[]{-55, -125, -55, -59, 75, 28};
  public static final byte[] GRPSPLIT4 = new byte[]{-75, -1, -1, -17, 15};
}
