/*
 * Returns a decision tree's leaf value. The root tests the data[49] code against GRPSPLIT0 with
 * offset 2, and a member returns about 0.0947. The non-member side holds one other positive leaf,
 * about 0.0957, reached through tests on data[23], data[27] and data[8].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_87_class_7 {
  static final double score0(double[] data) {
    // A NaN in data[49] is cast to 0 before the lookup.
    double pred =      (!GenModel.bitSetContains(GRPSPLIT0, 2, (int) data[49])
        ? (data[10] != 2.0
          ? (data[23] < 0.9843751192092896
            ? (data[71] < 0.5
              ? (data[41] < 17.5
                ? -0.095652245f
                : -0.09565232f)
              : (data[41] < 34.5
                ? -0.09565256f
                : -0.09565221f))
            : (data[27] < 0.1835937798023224
              ? (data[8] < 11.5
                ? 0.09565285f
                : -0.09565218f)
              : (data[6] < 27.5
                ? -0.095652245f
                : -0.095652364f)))
          : (data[37] < 937.5
            ? -0.09565235f
            : -0.0956528f))
        : 0.09467816f);
    return pred;
  }
  public static final byte[]  GRPSPLIT0 = new byte[]{17,17,26,33,1};
}
