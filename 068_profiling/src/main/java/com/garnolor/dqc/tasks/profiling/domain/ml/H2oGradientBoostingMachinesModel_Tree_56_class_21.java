/*
 * Returns one tree's leaf value for a feature array; fs[9] below 9.5 leads to mostly negative
 * leaves, while larger or NaN fs[9] reaches the clearly positive leaves through fs[5] and fs[2].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_56_class_21 {
  static final double score0(double[] fs) {
    // Trace: fs[9] = 10, fs[5] = 5.0, fs[2] = 20 passes 8.113, 55.5, 10.5 and 6.046 in turn and
    // gives 0.08348069; fs[5] = 7 instead gives 0.00832852.
    double pred = fs[9] < 9.5
            ? fs[39] < 49.0
            ? fs[5] < 5.078125476837158
            ? !GenModel.bitSetContains(GRPSPLIT0, 4, (int) fs[31])
            ? fs[42] < 91.55702209472656 ? -0.095661f : -0.09565614f
            : !GenModel.bitSetContains(GRPSPLIT1, 0, (int) fs[31]) ? -0.095653005f : -0.095652506f : -0.095739245f
            : -0.09765938f
            : fs[5] < 8.113272666931152
            ? fs[2] < 55.5
            ? fs[9] < 10.5 ? fs[5] < 6.046341896057129 ? 0.08348069f : 0.00832852f
            : fs[5] < 5.807521820068359 ? -0.095791996f : -0.09593334f : 0.05971525f
            : fs[71] < 0.5
            ? fs[27] < 0.01171875186264515
            ? !GenModel.bitSetContains(GRPSPLIT2, 1, (int) fs[48]) ? -0.09568152f : -0.095666416f
            : fs[37] < 157.5 ? -0.09567721f : -0.09565758f : -0.09573631f;

    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-9, -1, -5, -1, -1, -1, -17, -9, -2, 127};
  public static final byte[] GRPSPLIT1 = {-65, -4, -1, -65, -81, -1, -1, -1, -1, -65, 6};
  /**
   * Used with offset 1 against fs[48], while GRPSPLIT0 and GRPSPLIT1 both test fs[31], at offsets
   * 4 and 0.
   */
  public static final byte[] GRPSPLIT2 = {-1, -1, -1, -1};
}
