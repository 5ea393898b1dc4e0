/*
 * Maps one row to a single tree-leaf value: score0 chains comparisons on data with category
 * lookups in the GRPSPLIT tables and returns a float with no side effects.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_1_class_14 {
  static final double score0(double[] data) {
    // Any data[76] not below 0.5, NaN included, returns 0.31676224 at once. Otherwise data[71] = 1
    // with data[47] outside GRPSPLIT3 and data[4] = 900 yields 0.19381015.
    return data[76] < 0.5 ? (data[71] < 0.5 ? (data[41] < 25.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? -0.09907121F : -0.098720565F) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]) ? -0.098782666F : -0.09855351F)) : (data[2] < 111.5 ? 0.2529911F : -0.09879916F)) : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47]) ? (data[4] < 957.5 ? 0.19381015F : -0.09930419F) : 0.422341F)) : 0.31676224F;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{-97, -66, 91, 63, -1, 15};
  public static final byte[] GRPSPLIT1 = new byte[]{-3, -1, -65, -34, -1, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT2 = new byte[]{-55, -125, -55, -59, 75, 28};
  public static final byte[] GRPSPLIT3 = new byte[]{0, 0, 32, 1};
}
