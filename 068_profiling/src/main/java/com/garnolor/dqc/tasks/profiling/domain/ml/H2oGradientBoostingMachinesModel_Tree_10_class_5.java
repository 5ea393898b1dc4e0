/*
 * Returns the leaf constant of a small decision tree over one feature row, where equality and
 * threshold tests on data and set-membership tests against the four GRPSPLIT byte arrays choose
 * the path.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_10_class_5 {
  static final double score0(double[] data) {
    // A NaN in data[8] makes the != test true, and the (int) cast turns NaN into 0 before the
    // membership checks.
    double pred = (data[8] != 13.0 ? (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[49]) ? (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? -9.993211E-002F : (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? 0.0F : (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? -9.645072E-002F : -9.7037725E-002F))) : 0.13483477F) : (data[16] < 1.9531252328306437E-003 ? 0.040959496F : 0.1351939F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { -107, -80, -55, -104};
  public static final byte[] GRPSPLIT1 = { -65, 47, -1, -1, -1, 15};
  public static final byte[] GRPSPLIT2 = { -65, 111, -1, -1, -1, 15};
  public static final byte[] GRPSPLIT3 = { -65, 111, -1, -1, -1, 3};
}
