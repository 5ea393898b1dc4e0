/*
 * Evaluates one fixed decision tree over the feature array. The root looks up (int) data[33] in
 * GRPSPLIT0 at offset 16. Members go to a single lookup of (int) data[32] in GRPSPLIT3, also at
 * offset 16, while non-members descend through data[22], data[47], data[1], data[7] and data[42].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_9_class_20 {
  static final double score0(double[] data) {
    // Example: data[33] outside GRPSPLIT0 with data[22]=0.002 returns 0.039213; a NaN data[22]
    // takes the same leaf.
    double pred = (      !GenModel.bitSetContains(GRPSPLIT0, 16, (int) data[33])
          ? (               data[22] < 0.001205251319333911
              ? (               !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
                      ? (               data[1] < 937.5
                              ? (               data[7] < 1.28125
                                      ? -0.09776084f
                                      : -0.097050585f)
                              : -0.098397784f)
                      : (               data[42] < 99.90406799316406
                              ? (               !GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47])
                                      ? -0.09687195f
                                      : -0.09643871f)
                              : -0.09744736f))
              : 0.039213f)
          : (               !GenModel.bitSetContains(GRPSPLIT3, 16, (int) data[32])
                  ? 0.119021125f
                  : 0.13166635f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-1, -84, -35, -16, -37, 127, 120, 19, };
  public static final byte[] GRPSPLIT1 = {63, 111, -73, -2, -2, 7, };
  public static final byte[] GRPSPLIT2 = {127, -3, -26, -73, -1, 3, };
  public static final byte[] GRPSPLIT3 = {1, -88, 48, 32, -114, -96, 20, 42, };
}
