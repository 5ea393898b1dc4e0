/*
 * Scores a feature array with a short fixed decision tree whose first test looks up (int) data[49]
 * in GRPSPLIT0 at offset 2; membership returns 0.12245386 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_9_class_18 {
  static final double score0(double[] data) {
    // A NaN in data[82] or data[55] fails the < test and returns that node's right-hand leaf.
    double pred = (      !GenModel.bitSetContains(GRPSPLIT0, 2, (int) data[49])
          ? (               data[82] < 0.5
              ? (               !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
                      ? (               data[55] < 0.5
                              ? (               data[16] < 0.0937500149011612
                                      ? -0.0975764f
                                      : 0.07417951f)
                              : -0.1169866f)
                      : 0.10839354f)
              : 0.12798548f)
          : 0.12245386f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-111, 2, 0, 72, };
  public static final byte[] GRPSPLIT1 = {0, 20, 0, 0, };
}
