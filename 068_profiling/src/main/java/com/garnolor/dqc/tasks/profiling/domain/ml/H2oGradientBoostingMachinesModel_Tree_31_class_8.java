/*
 * Scores a row with one fixed regression tree whose root test and one deeper test both use
 * category sets at offset 26 on data[31]. The remaining splits mix numeric thresholds with
 * category sets on data[35], data[47] and data[48]. score0 only reads its argument and the static
 * arrays.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_31_class_8 {
  static final double score0(double[] data) {
    // data[31] codes in GRPSPLIT0 reach the right subtree, where GRPSPLIT7 chooses between
    // 0.0959869 and 0.09606384. Other codes end in negative leaves or the exact 0.0 leaf. That
    // leaf is reached only when data[5] is not below 15.226545 and data[1] < 4983.5, with a
    // data[47] code in GRPSPLIT5 but not in GRPSPLIT6.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 26, (int) data[31]) ? (data[5] < 15.226545333862305f ? (data[37] < 79.5f ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? (data[75] < 0.5f ? -0.09571692f : -0.095666274f) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[35]) ? -0.09566414f : -0.09566449f)) : (!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[47]) ? (data[9] < 6.5f ? -0.09567845f : -0.09582652f) : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[48]) ? -0.09573382f : -0.09570825f))) : (data[1] < 4983.5f ? (!GenModel.bitSetContains(GRPSPLIT5, 2, (int) data[47]) ? (data[30] < 0.4375000596046448f ? -0.09567355f : -0.09569393f) : (!GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[47]) ? 0.0f : -0.09569058f)) : -0.095776655f)) : (!GenModel.bitSetContains(GRPSPLIT7, 26, (int) data[31]) ? 0.0959869f : 0.09606384f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{3, 0, 6, 0, 0, 0, 56, 1};
  public static final byte[] GRPSPLIT1 = new byte[]{-3, -1, -9, -2, -1, -1, -2, -1, -1, -4, 1};
  public static final byte[] GRPSPLIT2 = new byte[]{37, 101, 39, -39, 46, 117, -5, -82, -5};
  public static final byte[] GRPSPLIT3 = new byte[]{-65, -5, 123, 127, -1, 15};
  public static final byte[] GRPSPLIT4 = new byte[]{-1, -21, -66, 63};
  public static final byte[] GRPSPLIT5 = new byte[]{127, -49, -33, -33, -17};
  public static final byte[] GRPSPLIT6 = new byte[]{-3, 125, 127, 127, -65, 3};
  /**
   * Tested with the same offset 26 as GRPSPLIT0, so both sets index the data[31] code the same
   * way.
   */
  public static final byte[] GRPSPLIT7 = new byte[]{1, 0, 6, 0, 0, 0, 8};
}
