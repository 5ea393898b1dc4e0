/*
 * Returns one regression tree's leaf value for a row, splitting first on whether data[12] equals
 * exactly 3 and then on category sets over data[47], data[31] and data[35].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_31_class_7 {
  static final double score0(double[] data) {
    // When data[12] is 3, only data[47] and data[35] matter, and a data[47] code in GRPSPLIT3
    // gives 0.09428541. Otherwise a data[47] code in GRPSPLIT0, at offset 3, gives 0.060287513
    // before any numeric test.
    double pred = (data[12] != 3.0f ? (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47]) ? (data[8] < 37.5f ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? (data[37] < 174.5f ? -0.0957251f : -0.09578702f) : (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]) ? -0.09575361f : -0.09566619f)) : -0.09651065f) : 0.060287513f) : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[35]) ? -0.09578633f : -0.09566424f) : 0.09428541f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1, 24, 24, 116, 88, 1};
  public static final byte[] GRPSPLIT1 = new byte[]{31, -9, -10, -2, -13, 31};
  public static final byte[] GRPSPLIT2 = new byte[]{-1, -25, 103, -65, -4, -33, -1, -2, -1, -1, 3};
  public static final byte[] GRPSPLIT3 = new byte[]{1, 0, 0, 0, 1};
  public static final byte[] GRPSPLIT4 = new byte[]{-1, -1, -1, -1, -1, -5, -1, 1};
}
