/*
 * Walks one fixed decision tree over a feature row and returns the leaf value. A data[6] of
 * exactly 29.0 short-circuits to 0.11435601. Any other value, NaN included, descends through set
 * tests on data[47] and data[31] against the six byte arrays and a few thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_10_class_9 {
  static final double score0(double[] data) {
    // Example: data[6] = 1.0, with data[47] outside GRPSPLIT0 and GRPSPLIT2 and data[31] outside
    // GRPSPLIT1, reads data[39], and 10.0 gives -9.731344E-002.
    double pred = (data[6] != 29.0 ? (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47]) ? (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? (data[39] < 14.5 ? -9.731344E-002F : -0.09721452F) : (data[23] < 0.1875000298023224 ? -9.698416E-002F : -9.653942E-002F)) : (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31]) ? (data[1] < 9.0 ? -9.636489E-002F : -9.632643E-002F) : -9.6251085E-002F)) : (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47]) ? (data[5] < 16.657514572143555 ? (data[37] < 943.5 ? -9.634491E-002F : -9.632240E-002F) : -9.630457E-002F) : (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[47]) ? -0.0962631F : (data[4] < 523.5 ? -9.618425E-002F : -0.096264094F)))) : 0.11435601F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { -97, -75, 66, 63, -1, 15};
  public static final byte[] GRPSPLIT1 = { -3, -17, -1, -10, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT2 = { 63, 127, -73, 126};
  public static final byte[] GRPSPLIT3 = { 53, -20, -96, -110, 31, -124, 15, 74, -114, 27, 2};
  public static final byte[] GRPSPLIT4 = { -55, -75, -5, -59, 95, 29};
  public static final byte[] GRPSPLIT5 = { -5, -17, -1, -3, 113, 7};
}
