/*
 * Walks one fixed tree from a feature row to a float leaf. The left side is a chain of thresholds
 * on data[39]; the right side is a chain of category tests on data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_37_class_14 {
  static final double score0(double[] data) {
    // A data[39] of 7 falls between 6.5 and 8.5 and gives 0.10236649, while 10 lands between 8.5
    // and 11.5 and gives -0.11358858. From 11.5 up, a data[2] of 948.5 or more returns 0.0938871.
    double pred = (data[39] < 11.5)
                      ? (data[39] < 8.5)
                          ? (data[39] < 6.5)
                              ? (data[10] != 2.0)
                                  ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])) ? (float) -0.10026928 : (float) -0.073012695
                                  : (float) -0.10404302
                              : (float) 0.10236649
                          : (float) -0.11358858
                      : (data[2] < 948.5)
                          ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ? (float) -0.09580657
                          : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) ? (float) 0.0
                          : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47])) ? (float) -0.018455518 : (float) 0.011575718
                          : (float) 0.0938871;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-1, -1, -17, -1, 15};
  public static final byte[] GRPSPLIT1 = new byte[]{-1, -67, -1, 7};
  public static final byte[] GRPSPLIT2 = new byte[]{-1, -67, -1, 7};
  public static final byte[] GRPSPLIT3 = new byte[]{-1, -67, 1, 0};
}
