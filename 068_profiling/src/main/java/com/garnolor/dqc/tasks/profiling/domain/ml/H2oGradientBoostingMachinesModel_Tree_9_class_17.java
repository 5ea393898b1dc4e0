/*
 * Evaluates a fixed decision tree on a feature array. data[77] and a lookup of (int) data[47] in
 * GRPSPLIT0 gate two early leaves. After that, data[1] selects either a subtree on data[27] and
 * data[31] or one on data[43] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_9_class_17 {
  static final double score0(double[] data) {
    // Example: data[77]=0, data[47] outside GRPSPLIT0, data[1]=200 and data[43]=99.9 fail both the
    // 111.5 and 99.888 cuts and give -0.099874236.
    double pred = (      data[77] < 0.5
          ? (               !GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47])
              ? (               data[1] < 111.5
                  ? (               data[27] < 0.9843751192092896
                      ? (               !GenModel.bitSetContains(GRPSPLIT1, 2, (int) data[31])
                              ? -0.09777148f
                              : -0.096477985f)
                      : 0.16355532f)
                  : (               data[43] < 99.88839721679688
                      ? (               !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])
                              ? -0.096845135f
                              : -0.097062975f)
                      : -0.099874236f))
              : 0.10428301f)
          : 0.12988834f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {27, 36, 66, 32, 33, 12, };
  public static final byte[] GRPSPLIT1 = {-1, -9, 119, 123, -1, 127, -1, -1, 127, -1, 1, };
  public static final byte[] GRPSPLIT2 = {-17, -83, -42, -49, 127, };
}
