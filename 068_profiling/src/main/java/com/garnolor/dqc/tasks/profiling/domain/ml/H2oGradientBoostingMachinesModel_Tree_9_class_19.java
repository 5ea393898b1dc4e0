/*
 * Evaluates a fixed decision tree on the feature array and returns the leaf reached. The root
 * checks (int) data[49] against the one-byte GRPSPLIT0 at offset 33 and returns 0.118769966 on a
 * hit. Otherwise a deeper subtree of nested bit-set tests on data[47], data[31] and data[49], with
 * a few numeric cuts, picks one of many close negative leaves. Each path ends at a constant float
 * widened to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_9_class_19 {
  static final double score0(double[] data) {
    // The int cast truncates, so data[49]=34.9 is looked up as 34, and NaN is looked up as 0.
    double pred = (      !GenModel.bitSetContains(GRPSPLIT0, 33, (int) data[49])
          ? (               !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
              ? (               !GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31])
                  ? (               !GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[49])
                      ? (               data[1] < 586.5
                          ? -0.09722251f
                          : -0.09752936f)
                      : (               !GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[49])
                          ? 0.0f
                          : -0.09738376f))
                  : -0.09645905f)
              : (               !GenModel.bitSetContains(GRPSPLIT5, 1, (int) data[47])
                  ? (               data[43] < 99.88839721679688
                      ? (               !GenModel.bitSetContains(GRPSPLIT6, 1, (int) data[31])
                              ? -0.09693316f
                              : -0.096478455f)
                      : -0.09746419f)
                  : (               !GenModel.bitSetContains(GRPSPLIT7, 0, (int) data[47])
                          ? (               data[6] < 16.5
                                  ? -0.09647143f
                                  : -0.096439354f)
                          : (               !GenModel.bitSetContains(GRPSPLIT8, 0, (int) data[47])
                                  ? -0.09638599f
                                  : -0.09635618f))))
          : 0.118769966f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {1, };
  /**
   * Checked with offset 0 against data[47] right after the root; GRPSPLIT5, GRPSPLIT7 and
   * GRPSPLIT8 refine the same entry further down.
   */
  public static final byte[] GRPSPLIT1 = {63, 111, -105, 126, -2, 31, };
  public static final byte[] GRPSPLIT2 = {-3, -1, -1, -10, -1, -1, -2, -1, -1, -2, 3, };
  public static final byte[] GRPSPLIT3 = {-2, -9, -73, 1, };
  public static final byte[] GRPSPLIT4 = {-2, -9, -73, 1, };
  public static final byte[] GRPSPLIT5 = {-1, -3, -10, -1, -1, 15, };
  public static final byte[] GRPSPLIT6 = {-1, -17, -1, -1, -2, -1, -1, -1, -1, -1, 3, };
  /**
   * Used on data[47] only when that value is already in both GRPSPLIT1 and GRPSPLIT5.
   */
  public static final byte[] GRPSPLIT7 = {-55, -75, -5, -59, 95, 31, };
  public static final byte[] GRPSPLIT8 = {-5, -17, -1, -3, 113, 7, };
}
