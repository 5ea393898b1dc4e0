/*
 * Returns the leaf constant of a fixed decision tree for one feature row. The root tests the code
 * in data[47] against GRPSPLIT0. A member goes straight to a data[50] threshold and a positive
 * leaf. A non-member passes a chain of set tests on data[47], data[31], data[49] and data[32] plus
 * a few thresholds and ends in a negative leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_11_class_11 {
  static final double score0(double[] data) {
    // The (int) casts truncate, so data[47] = 20.9 is tested as code 20 and NaN is tested as 0. In
    // the member branch, data[50] = 1.0 gives 0.11053473.
    double pred = (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47]) ? (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]) ? (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[49]) ? -0.09720167F : -0.09681406F) : (data[5] < 16.102832794189453 ? -0.09688723F : -0.09654589F)) : (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[31]) ? (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT6, 1, (int) data[32]) ? -0.09624427F : -9.621573E-002F) : -0.09613863F)) : (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT7, 0, (int) data[47]) ? (data[37] < 958.0 ? -9.623351E-002F : -0.09620069F) : (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT8, 0, (int) data[47]) ? -9.6159935E-002F : (data[4] < 523.5 ? -0.09609289F : -0.096162364F)))) : (data[50] < 0.5 ? 6.605369E-002F : 0.11053473F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 0, 0, 16, 0};
  public static final byte[] GRPSPLIT1 = { -97, -75, 74, 63, -1, 15};
  public static final byte[] GRPSPLIT2 = { -3, -17, -1, -10, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT3 = { 63, 127, -73, 126};
  public static final byte[] GRPSPLIT4 = { -1, -9, -73, -1, 1};
  public static final byte[] GRPSPLIT5 = { 53, -20, -96, -110, 31, -124, 15, 74, -114, 27, 2};
  public static final byte[] GRPSPLIT6 = { -3, -1, -97, -1, 95, -1, -1, -1, -1, 63};
  public static final byte[] GRPSPLIT7 = { -55, -75, -5, -59, 127, 29};
  public static final byte[] GRPSPLIT8 = { -5, -17, -1, -3, 97, 7};
}
