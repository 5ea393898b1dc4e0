/*
 * Evaluates a fixed decision tree on one feature row and returns the leaf reached. It splits first
 * on data[0] at 601.5, then on thresholds and on whether truncated codes from data[48], data[49]
 * or data[47] are in the five byte arrays.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_11_class_10 {
  static final double score0(double[] data) {
    // Example: data[0] = 10, data[26] = 0.05 and data[3] = 50 reach 0.36261588.
    double pred = (data[0] < 601.5 ? (data[26] < 0.0986328274011612 ? (data[3] < 47.5 ? (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? (data[27] < 0.9531251192092896 ? -9.682667E-002F : -9.8105356E-002F) : (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]) ? -9.716466E-002F : -9.647246E-002F)) : 0.36261588F) : 0.11489531F) : (data[20] < 0.1523437649011612 ? (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -9.676716E-002F : (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? 0.0F : (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47]) ? -0.09614358F : -0.096806265F))) : -0.11845554F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { -2, -21, -2, 127};
  public static final byte[] GRPSPLIT1 = { -3, -17, -3, -1, 15};
  public static final byte[] GRPSPLIT2 = { -33, -1, -13, -1, -1, 15};
  public static final byte[] GRPSPLIT3 = { -33, -1, -9, -1, -1, 15};
  public static final byte[] GRPSPLIT4 = { -33, -1, -9, -1, 3};
}
