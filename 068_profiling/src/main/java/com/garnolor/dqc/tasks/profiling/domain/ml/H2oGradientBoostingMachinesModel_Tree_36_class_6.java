/*
 * Evaluates one fixed tree with threshold and exact-value splits only; rows need at least 66
 * entries for the data[65] read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_36_class_6 {
  static final double score0(double[] data) {
    // When data[65] >= 0.5, this returns 0.0961188. Otherwise, data[9] = 50 and data[24] = 0.1
    // give -0.09652855.
    double pred = (data[65] < 0.5)
                      ? (data[9] < 47.5)
                          ? (data[21] < 0.3964844346046448)
                              ? (data[10] != 2.0) ? (data[43] < 99.77679443359375) ? (float) -0.09569841 : (float) -0.095724896
                              : (data[2] < 914.5) ? (float) -0.09568461 : (float) -0.095730454
                              : (float) 0.07541126
                          : (data[24] < 0.1992187798023224) ? (float) -0.09652855 : (float) -0.095657416
                      : (float) 0.0961188;
    return pred;
  }
}
