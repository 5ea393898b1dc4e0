/*
 * Returns a leaf constant from a fixed decision tree over one feature row, using set tests on
 * codes in data[48], data[31] and data[47] and thresholds on data[7] and data[37].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_11_class_0 {
  static final double score0(double[] data) {
    // Example: with data[48] outside GRPSPLIT0, a data[7] of 2.5 falls between the two data[7]
    // cuts and gives -0.10136184.
    double pred = (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? (data[7] < 3.1884660720825195 ? (data[7] < 2.0426111221313477 ? (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -9.7110964E-002F : -9.668829E-002F) : (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31]) ? -9.623147E-002F : -9.612785E-002F)) : -0.10136184F) : (data[37] < 820.5 ? 9.373662E-002F : -9.659259E-002F)) : 0.11630559F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { -32, 0, 35, 0};
  public static final byte[] GRPSPLIT1 = { -3, -17, -1, -2, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT2 = { 63, -1, -73, 126, -2, 31};
  public static final byte[] GRPSPLIT3 = { 53, -20, -96, -110, 31, -60, 15, 74, -114, 27};
}
