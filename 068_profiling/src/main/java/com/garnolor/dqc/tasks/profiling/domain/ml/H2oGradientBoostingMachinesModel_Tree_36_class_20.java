/*
 * Follows one fixed tree from a feature row to a float leaf. When data[59] is 0.5 or above, every
 * category test is skipped and only data[7] decides.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_36_class_20 {
  static final double score0(double[] data) {
    // For example, data[59] = 1 with data[7] = 1.0 gives 0.042031016. With data[59] = 0, a
    // data[31] category in GRPSPLIT0 (offset 4) gives 0.09303506.
    double pred = (data[59] < 0.5)
                      ? (!GenModel.bitSetContains(GRPSPLIT0, 4, (int) data[31]))
                          ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]))
                              ? (data[37] < 859.5) ? (float) -0.095701836 : (float) -0.09579349
                              : (data[22] < 0.0011458334047347307) ? (data[5] < 15.226545333862305) ? (float) -0.095711604 : (float) -0.09568246
                              : (float) -0.09579445
                          : (float) 0.09303506
                      : (data[7] < 1.2211147546768188) ? (float) 0.042031016 : (float) 0.104371056;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-125, -4, 28, -38, 95, -34, -1, -1, -105, 33};
  public static final byte[] GRPSPLIT1 = new byte[]{127, -17, -1, -2, -1, 31};
}
