/*
 * Walks a fixed decision tree over one feature row and returns the leaf constant. Thresholds on
 * data[8] and data[5] gate a block of set tests on data[47] and data[31]. When data[8] is at least
 * 32.5, data[11] alone picks between two leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_11_class_12 {
  static final double score0(double[] data) {
    // Example: data[8] = 40 with data[11] = 37 gives -0.13386996, while data[11] = 36 gives
    // 0.11194515.
    double pred = (data[8] < 32.5 ? (data[5] < 33.009727478027344 ? (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47]) ? (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -9.7122364E-002F : -9.678466E-002F) : (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31]) ? -9.623278E-002F : -9.613785E-002F)) : (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47]) ? (data[50] < 0.5 ? -0.09641861F : -0.096231766F) : (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT5, 2, (int) data[47]) ? -0.096168235F : -9.618359E-002F))) : -0.12697923F) : (data[11] < 37.0 ? 0.11194515F : -0.13386996F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { -97, -75, 74, 63, -1, 15};
  public static final byte[] GRPSPLIT1 = { -3, -17, -1, -10, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT2 = { 63, 127, -73, 126};
  public static final byte[] GRPSPLIT3 = { 53, -20, -96, -110, 31, -124, 15, 74, -114, 27, 2};
  public static final byte[] GRPSPLIT4 = { -1, -3, -17, -1, -1, 31};
  public static final byte[] GRPSPLIT5 = { -7, 118, -65, -8, -65, 3};
}
