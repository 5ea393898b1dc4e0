/*
 * Computes one leaf value from nested ternaries rooted at data[8] != 17. Exactly 17 leads to a
 * data[30] split. All other values, NaN included, go through lookups on data[31], data[47] and
 * data[32] plus thresholds on data[39], data[7], data[6] and data[37].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

// Single decision tree of the gradient boosting model, scoring one class

class H2oGradientBoostingMachinesModel_Tree_14_class_13 {
  static final double score0(double[] data) {
    // data[6] is cut into three ranges on one path; for example, 8.0 is below 10.5 but not below
    // 7.5 and gives -0.097048074. One leaf under the GRPSPLIT5 test is exactly 0.0, so rows
    // reaching it return zero.
    double pred = (data[8] !=
                 17.0f ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? (data[39] <
                 9.5f ? -0.096758455f : (data[7] <
                 1.28125f ? -0.09688153f : -0.09622561f)) : (data[6] <
                 10.5f ? (data[6] <
                 7.5f ? -0.096351996f : -0.097048074f) : (data[37] <
                 162.5f ? -0.09681661f : -0.09617632f))) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[31]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[32]) ? -0.095988594f : -0.09598031f) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT5, 1, (int) data[31]) ? 0.00000000f : -0.09598380f)) : -0.09591018f)) : (data[30] <
                 0.6367188096046448f ? 0.102891564f : 0.021147607f));

    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { -3, -25, -1, -10, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT1 = new byte[] { 63, 127, -73, 126, -2, 31};
  public static final byte[] GRPSPLIT2 = new byte[] { 53, -8, -96, -110, 31, -60, 15, 74, -114, 27, 2};
  public static final byte[] GRPSPLIT3 = new byte[] { 13, -65, -4, -12, -97, -15, -109, -110, -29, -122};
  public static final byte[] GRPSPLIT4 = new byte[] { 123, -9, 127, -1, -1, -1, -1, -1, -1, 127};
  public static final byte[] GRPSPLIT5 = new byte[] { 125, -65, -3, -11, -1, -9, -9, -10, -17, -66, 1};
}
