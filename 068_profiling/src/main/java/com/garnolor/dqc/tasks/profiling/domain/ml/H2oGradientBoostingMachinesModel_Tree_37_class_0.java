/*
 * Evaluates one fixed tree over a feature row that must hold at least 96 entries, since data[95]
 * is read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_37_class_0 {
  static final double score0(double[] data) {
    // With data[50] and data[95] both below 0.5 and data[47] outside GRPSPLIT0, data[6] = 40 and
    // data[7] = 4.0 give 0.07713009. If data[50] is below 0.5 but data[95] is 0.5 or above, the
    // result is -0.09687347.
    double pred = (data[50] < 0.5)
                      ? (data[95] < 0.5)
                          ? (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47]))
                              ? (data[6] < 57.5) ? (data[7] < 3.4232959747314453) ? (float) -0.09571251 : (float) 0.07713009 : (float) -0.09663274
                              : (float) 0.089064986
                          : (float) -0.09687347
                      : (data[29] < 0.0029296879656612873)
                          ? (data[16] < 0.06928565353155136) ? (data[8] < 10.5) ? (float) -0.09565693 : (float) -0.09566748 : (float) 0.0943761
                          : (float) 0.09740872;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{33, -124, 80, -57, 41, 1};
}
