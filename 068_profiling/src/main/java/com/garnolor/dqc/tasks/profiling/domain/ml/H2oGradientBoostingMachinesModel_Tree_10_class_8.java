/*
 * Returns the leaf constant of a fixed decision tree for one feature row. The root asks whether
 * the truncated code in data[32] lies in GRPSPLIT0 with offset 22. A member is checked only
 * against GRPSPLIT9 and gets one of two nearby positive leaves. A non-member passes a chain of set
 * tests on data[47], data[31] and data[32] plus a few thresholds and ends on a negative leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_10_class_8 {
  static final double score0(double[] data) {
    // A NaN in a thresholded entry such as data[39] takes the false arm of its < test, because
    // every comparison with NaN is false; the deepest index read is data[50].
    double pred = (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 22, (int) data[32]) ? (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47]) ? (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]) ? (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? (data[39] < 14.5 ? -9.7313814E-002F : -0.09721437F) : (data[5] < 16.102832794189453 ? -9.700732E-002F : -9.666377E-002F)) : (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[31]) ? (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT5, 1, (int) data[32]) ? -0.096381925F : -0.096323036F) : -0.09625117F)) : (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[47]) ? (data[50] < 0.5 ? -9.653447E-002F : -9.634786E-002F) : (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT7, 2, (int) data[47]) ? (data[16] < 4.090665653347969E-002 ? -0.09627241F : -0.09626600F) : (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT8, 0, (int) data[47]) ? -9.625251E-002F : -0.09629231F)))) : (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT9, 22, (int) data[32]) ? 0.11377792F : 0.11385373F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 3, 0, 5, 0, 0, 0, 0, 126};
  public static final byte[] GRPSPLIT1 = { -97, -75, 74, 63, -1, 15};
  public static final byte[] GRPSPLIT2 = { -3, -17, -1, -10, -2, -1, -2, -1, -1, -2, 1};
  public static final byte[] GRPSPLIT3 = { 63, 127, -73, 126};
  public static final byte[] GRPSPLIT4 = { 53, -20, -96, -98, 31, -100, 15, 74, -114, -5};
  public static final byte[] GRPSPLIT5 = { -3, -1, -5, -2, -1, -9, -1, -33, -65, 63};
  public static final byte[] GRPSPLIT6 = { -1, -3, -17, -1, -1, 31};
  public static final byte[] GRPSPLIT7 = { -7, 118, -65, -8, -85, 3};
  public static final byte[] GRPSPLIT8 = { -19, -37, -3, -18, -85, 14};
  public static final byte[] GRPSPLIT9 = { 3, 0, 1, 0, 0, 0, 0, 10};
}
