/*
 * Evaluates one fixed decision tree on the feature array and returns the leaf value reached. The
 * root sends any data[24] of at least 0.7441407442092896, or NaN, straight to 0.12957972. Below
 * it, (int) data[47] is checked against GRPSPLIT0. The two subtrees then mix further bit-set
 * lookups on data[31], data[32], data[47] and data[48] with cuts on data[39], data[5] and
 * data[50], and their leaves lie between about -0.0976 and -0.0963.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_9_class_22 {
  static final double score0(double[] data) {
    double pred = (      data[24] < 0.7441407442092896
          ? (               !GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47])
              ? (               !GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])
                  ? (               !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])
                          ? (               data[39] < 14.5
                                  ? -0.097509325f
                                  : -0.09735244f)
                          : (               data[5] < 16.43722152709961
                                  ? -0.09714795f
                                  : -0.09680376f))
                  : (               !GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31])
                          ? (               !GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[32])
                                  ? -0.096549526f
                                  : -0.09647479f)
                          : -0.096390605f))
              : (               !GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[47])
                      ? (               data[50] < 0.5
                              ? -0.09666453f
                              : -0.09648341f)
                      : (               !GenModel.bitSetContains(GRPSPLIT6, 1, (int) data[48])
                              ? (               !GenModel.bitSetContains(GRPSPLIT7, 2, (int) data[47])
                                      ? -0.09640357f
                                      : -0.09645649f)
                              : -0.096326925f)))
          : 0.12957972f);
    return pred;
  }
  /**
   * Read with offset 1 on (int) data[47], whereas GRPSPLIT2 and GRPSPLIT5 test the same entry at
   * offset 0 and GRPSPLIT7 at offset 2, so one value lands on a different bit position in each
   * set.
   */
  public static final byte[] GRPSPLIT0 = {-97, -75, 74, 63, -1, 15, };
  public static final byte[] GRPSPLIT1 = {-3, -17, -1, -10, -2, -1, -2, -1, -1, -2, 3, };
  public static final byte[] GRPSPLIT2 = {63, 127, -73, 126, };
  public static final byte[] GRPSPLIT3 = {-11, -17, -96, -110, 31, -124, 15, 74, -114, 27, 2, };
  public static final byte[] GRPSPLIT4 = {-3, -1, -33, -1, -1, -1, -1, -1, -1, -65, 13, };
  public static final byte[] GRPSPLIT5 = {-1, -3, -17, -1, 127, 31, };
  /**
   * Looked up with offset 1 against (int) data[48], the only use of that entry in this tree.
   */
  public static final byte[] GRPSPLIT6 = {29, 111, -18, -1, };
  public static final byte[] GRPSPLIT7 = {-7, 119, -1, -1, -65, 3, };
}
