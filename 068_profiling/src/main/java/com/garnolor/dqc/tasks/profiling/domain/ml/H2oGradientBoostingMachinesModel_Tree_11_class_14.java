/*
 * Returns one leaf value from a fixed decision tree over a feature row; data[76] is read first, so
 * data needs at least 77 entries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_11_class_14 {
  static final double score0(double[] data) {
    // Example: data[76] = 0, data[47] outside GRPSPLIT0 and data[39] = 30 give 0.15341465.
    double pred = (data[76] < 0.5 ? (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[39] < 9.5 ? (data[71] < 0.5 ? (data[10] != 2.0 ? -9.656080E-002F : -9.784547E-002F) : -5.126254E-002F) : (data[39] < 41.5 ? (data[39] < 24.5 ? 3.54105760E-002F : 0.15341465F) : (data[39] < 57.5 ? -0.10502686F : -9.993608E-003F))) : 0.11521222F) : 0.11735024F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 0, 0, 32, 0};
}
