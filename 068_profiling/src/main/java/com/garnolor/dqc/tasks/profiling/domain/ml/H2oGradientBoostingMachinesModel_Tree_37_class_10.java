/*
 * Walks one fixed tree from a feature row to a float leaf, with a single category test on data[47]
 * in the branch where data[3] is below 86.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_37_class_10 {
  static final double score0(double[] data) {
    // Take a row with data[3] >= 86.5 and data[28] >= 0.9902. There, data[4] = 300 fails 207.5,
    // and data[8] = 10 then gives 0.03288693, while a data[8] of 20.0 or more gives -0.09582952.
    double pred = (data[3] < 86.5)
                      ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? (data[50] < 0.5) ? (float) -0.0958399 : (float) -0.095658466
                      : (data[5] < 91.69422912597656)
                          ? (data[10] < 1.5) ? (data[43] < 99.44197082519531) ? (float) -0.083894424 : (float) -0.09576349
                          : (data[29] < 0.3437500596046448) ? (float) -0.09566805 : (float) -0.0957754
                          : (float) -0.096694075
                      : (data[28] < 0.9902344942092896)
                          ? (data[9] < 26.5) ? (data[8] < 7.5) ? (data[4] < 771.5) ? (float) -0.09566145 : (float) -0.09567592 : (float) -0.095720515
                          : (float) -0.09616036
                      : (data[4] < 207.5) ? (float) 0.08961164 : (data[8] < 20.0) ? (float) 0.03288693 : (float) -0.09582952;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{127, -1, -19, -1, -17, 31};
}
