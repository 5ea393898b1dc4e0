/*
 * Scores a feature row with one decision tree: score0 applies numeric thresholds on data[63],
 * data[30], data[9] and data[1] and bit-set lookups on category codes, and returns a float leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_1_class_5 {
  static final double score0(double[] data) {
    // With data[63] below 0.5 and data[30] at or above 0.9980469942092896, data[9] = 20 gives
    // 0.4697317. With data[30] smaller, a data[49] code absent from GRPSPLIT0 gives -0.101071395.
    return data[63] < 0.5 ? (data[30] < 0.9980469942092896 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49]) ? -0.101071395F : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48]) ? (!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[35]) ? -0.09896407F : -0.09867233F) : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47]) ? -0.099440716F : -0.098935366F))) : (data[9] < 17.5 ? (data[1] < 545.5 ? -0.09971682F : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[47]) ? -0.09901982F : -0.098829545F)) : 0.4697317F)) : 0.30728927F;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{-71, -1, -1, -33, 14};
  public static final byte[] GRPSPLIT1 = new byte[]{-1, -33, -41, -1};
  public static final byte[] GRPSPLIT2 = new byte[]{-1, -1, -1, -1, -1, -1, -1, -5, -1, 1};
  public static final byte[] GRPSPLIT3 = new byte[]{-1, -1, -65, 126, -2, 31};
  public static final byte[] GRPSPLIT4 = new byte[]{126, -2, 1, 0};
}
