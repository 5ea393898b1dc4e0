/*
 * Computes a row's leaf value from nested ternaries rooted at an exact-equality test on data[8].
 * The value 10 goes to a two-leaf split on data[1]. Everything else, NaN included, goes to tests
 * on data[26], category tables and numeric thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

// Single decision tree of the gradient boosting model, scoring one class

class H2oGradientBoostingMachinesModel_Tree_14_class_10 {
  static final double score0(double[] data) {
    // Example: data[8] = 10 and data[1] = 300 return 0.15670136. data[8] = 5, data[26] = 0.5 and
    // data[1] = 400 return 0.07157322.
    double pred = (data[8] !=
                 10.0f ? (data[26] <
                 0.1845703423023224f ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[50] <
                 0.5f ? -0.097462356f : -0.09598389f) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47]) ? -0.096541815f : -0.09597169f) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31]) ? -0.09598457f : -0.09591004f))) : (data[1] <
                 443.5f ? 0.07157322f : (data[4] <
                 973.5f ? -0.09643625f : (data[5] <
                 44.75754165649414f ? -0.09602086f : -0.09595139f)))) : (data[1] <
                 361.0f ? 0.15670136f : -0.096769884f));

    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 63, 127, -90, -1, 127, 31};
  public static final byte[] GRPSPLIT1 = new byte[] { -1, -25, -1, -10, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT2 = new byte[] { -1, -11, 110, 63, -33, 13};
  public static final byte[] GRPSPLIT3 = new byte[] { 53, -8, -96, -110, 31, -60, 15, 74, -114, 27, 2};
}
