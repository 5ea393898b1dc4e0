/*
 * Returns the leaf value of one fixed regression tree for a feature row, reading only the array
 * and the two static category sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_31_class_21 {
  static final double score0(double[] data) {
    // data[41] is tested three times; below 33.5 and exactly 2.0 it returns 0.07989188. Example:
    // data[41] = 3, a data[31] code outside GRPSPLIT0 and data[71] = 1 reach the data[41] < 5.0
    // test and return -0.09979452.
    double pred = (data[41] < 33.5f ? (data[41] != 2.0f ? (!GenModel.bitSetContains(GRPSPLIT0, 4, (int) data[31]) ? (data[71] < 0.5f ? (data[5] < 15.226545333862305f ? -0.095834814f : -0.09571995f) : (data[41] < 5.0f ? -0.09979452f : -9.55057E-4f)) : 0.09420101f) : 0.07989188f) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? -0.09845355f : (data[38] < 2.5f ? -0.026192868f : (data[38] < 3.5f ? 0.085692436f : 0.07082101f))));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-61, 94, 0, 48, 8, -40, 9, 117, -108, 36};
  public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 1};
}
