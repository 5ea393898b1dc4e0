/*
 * Scores one feature row with a fixed decision tree. Any data[8] other than 17.0 leads through set
 * tests on truncated codes in data[47], data[31] and data[49] against the eight byte arrays, with
 * a few thresholds deciding between close negative leaves. A data[8] of exactly 17.0 leads to a
 * data[30] threshold and a positive leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_11_class_13 {
  static final double score0(double[] data) {
    // Example: data[8] = 17.0 with data[30] = 0.5 returns 0.11913001, while data[30] = 0.7 returns
    // 0.025114624, as NaN would.
    double pred = (data[8] != 17.0 ? (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49]) ? (data[39] < 15.5 ? -0.09712391F : -0.09704823F) : -9.7225286E-002F) : -9.621805E-002F) : (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[47]) ? (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[31]) ? (data[23] < 0.1875000298023224 ? -9.683462E-002F : -9.641576E-002F) : (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[31]) ? -9.623450E-002F : -0.096156314F)) : (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[47]) ? (data[37] < 938.5 ? -9.6235126E-002F : -9.620967E-002F) : (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT7, 0, (int) data[47]) ? -9.616263E-002F : -9.613776E-002F)))) : (data[30] < 0.6367188096046448 ? 0.11913001F : 0.025114624F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 63, 111, -73, 126, -2, 31};
  public static final byte[] GRPSPLIT1 = { -3, -1, -1, -10, -1, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT2 = { -6, 91, 0, 0};
  public static final byte[] GRPSPLIT3 = { -1, -3, -26, -1, -1, 15};
  public static final byte[] GRPSPLIT4 = { -1, -17, -1, -1, -2, -1, -1, -1, -1, -1, 3};
  public static final byte[] GRPSPLIT5 = { -75, -19, -65, -77, -97, -25, -1, 126, -17, 31, 2};
  public static final byte[] GRPSPLIT6 = { -55, -75, -5, -33, 127, 29};
  public static final byte[] GRPSPLIT7 = { -5, -17, -1, -16, -31, 7};
}
