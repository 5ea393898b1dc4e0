/*
 * Produces a leaf value by first asking whether data[47] is in GRPSPLIT0. Members branch on
 * data[50] alone. Non-members go through further data[47] and data[31] lookups and threshold tests
 * on data[5], data[37], data[1] and data[12].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

// Single decision tree of the gradient boosting model, scoring one class

class H2oGradientBoostingMachinesModel_Tree_14_class_11 {
  static final double score0(double[] data) {
    // data[5] is tested three times along one path, so it is cut into four ranges. For example,
    // 10.0 is at least 8.14 but below 15.23 and gives -0.09688802, and 20.0 gives -0.09629734. A
    // NaN in data[50] fails the 0.5 test, giving 0.10374088.
    double pred = (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47]) ? (!hex.genmodel.GenModel.bitSetContains(
                 GRPSPLIT2, 1, (int) data[31]) ? (data[5] <
                 15.226545333862305f ? (data[5] <
                 8.141609191894531f ? -0.09642911f : -0.09688802f) : (data[5] <
                 43.23505783081055f ? -0.09629734f : -0.09593209f)) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[31]) ? -0.09598582f : -0.09598572f) : -0.09591218f)) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[47]) ? (data[37] <
                 899.5f ? -0.09599969f : -0.095963195f) : (data[1] <
                 431.5f ? -0.09591813f : (data[12] <
                 4.5f ? -0.09594157f : -0.09594448f)))) : (data[50] <
                 0.5f ? 0.043584924f : 0.10374088f));

    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 0, 0, 16, 0};
  public static final byte[] GRPSPLIT1 = new byte[] { -97, -75, 74, 63, -1, 15};
  public static final byte[] GRPSPLIT2 = new byte[] { -3, -25, -1, -10, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT3 = new byte[] { 53, -4, -96, -110, 31, -124, 15, 74, -114, 27, 2};
  public static final byte[] GRPSPLIT4 = new byte[] { 13, -65, -68, -12, -97, -31, -45, -78, -25, -122};
  public static final byte[] GRPSPLIT5 = new byte[] { -55, -75, -5, -1, 127, 29};
}
