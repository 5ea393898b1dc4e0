/*
 * Scores one decision tree from a feature array. A data[26] value below about 0.184 leads to tests
 * on data[10], data[8] and data[71] and a data[47] membership lookup, while larger values are
 * split on data[1] and data[30].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_88_class_10 {
  static final double score0(double[] data) {
    // Example: data[26] = 0.5 and data[1] = 100.0 give about 0.0689.
    double pred =      (data[26] < 0.1840820610523224
        ? (data[10] != 2.0
          ? (data[8] != 10.0
            ? (data[71] < 0.5
              ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
                ? -0.09565228f
                : -0.095652305f)
              : (data[41] < 17.5
                ? -0.095652685f
                : -0.09565221f))
            : 0.030018438f)
          : (data[37] < 886.5
            ? -0.09565291f
            : -0.09565253f))
        : (data[1] < 222.5
          ? 0.068935060f
          : (data[30] < 0.6202446222305298
            ? (data[1] < 912.5
              ? -0.09565239f
              : (data[30] < 0.29067739844322205
                ? -0.09565218f
                : -0.095652185f))
            : 0.075726470f)));
    return pred;
  }
  public static final byte[]  GRPSPLIT0 = new byte[]{-49,119,-17,-1,127,31};
}
