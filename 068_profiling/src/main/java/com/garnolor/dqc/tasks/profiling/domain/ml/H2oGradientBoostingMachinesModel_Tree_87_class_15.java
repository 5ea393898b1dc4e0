/*
 * Scores one fixed binary decision tree: nested comparisons on a numeric feature array pick a leaf
 * constant, which is widened from float to double and returned. The splits on data[31] and
 * data[47] are set-membership tests against the byte tables below.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_87_class_15 {
  static final double score0(double[] data) {
    // Example: data[39] = 8.0 fails the first test, passes data[39] < 9.5 and returns about
    // 0.0891.
    double pred =      (data[39] < 7.5 ?
        (data[71] < 0.5 ?
          (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31])
                ? -0.09565246f
                : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
                  ? (data[10] < 1.5
                    ? -0.09565411f
                    : -0.095676824f)
                  : 0.036660116f))
          : -0.042131130f)
        : (data[39] < 9.5
          ? 0.089075850f
          : (data[2] < 971.5
            ? (data[7] < 1.8191537857055664
              ? (data[4] < 338.5
                ? -0.095656574f
                : -0.09565323f)
              : 0.09269335f)
            : -0.06553211f)));
    return pred;
  }
  public static final byte[]  GRPSPLIT0 = new byte[]{-1,127,-3,-2,-97,-3,-73,102,-41,-4,3};
  public static final byte[]  GRPSPLIT1 = new byte[]{0,0,0,1};
}
