/*
 * Scores a feature row with one fixed decision tree. A data[12] equal to 3.0 sends the row to a
 * branch of category tests on data[47], data[49] and data[34]. Any other value goes to threshold
 * and category tests, and the leaf constant reached is returned.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_10_class_7 {
  static final double score0(double[] data) {
    // Example: data[12] = 5.0 and data[5] = 50.0 skip the category tests and end on data[14],
    // where 0.2 yields -0.11714516.
    double pred = (data[12] != 3.0 ? (data[5] < 40.12300109863281 ? (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47]) ? (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? (data[7] < 1.1689302921295166 ? -9.8455705E-002F : -9.743805E-002F) : (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47]) ? -9.6828096E-002F : -9.631348E-002F)) : 0.15599291F) : (data[14] < 0.4980469346046448 ? -0.11714516F : -9.734709E-002F)) : (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[49]) ? -0.10477501F : (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT5, 1, (int) data[34]) ? -9.723171E-002F : -9.660926E-002F)) : 0.1285448F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 33, 16, -104, 124, 62, 1};
  public static final byte[] GRPSPLIT1 = { 63, -1, -10, -2, -13, 31};
  public static final byte[] GRPSPLIT2 = { -1, -11, -26, -1, -1, 13};
  public static final byte[] GRPSPLIT3 = { 1, 0, 0, 0, 1};
  public static final byte[] GRPSPLIT4 = { -2, -9, -2, 7};
  public static final byte[] GRPSPLIT5 = { -5, -2, -1, -1, -1, -1, -1, 127};
}
