/*
 * Walks one fixed decision tree over a feature row. data[6] equal to 3.0 returns 0.06967981 at
 * once; otherwise data[5] chooses between a data[31] category branch and a data[47] one.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_88_class_16 {
  static final double score0(double[] data) {
    double pred;
    // Offsets differ between tests (1, 0 and 3), so each bitset is read relative to its own
    // offset. For example, data[5]=5 with data[42]=99 returns -0.09565358.
    pred = data[6] != 3.0 ? data[5] < 4.556636333465576 ? data[43] < 88.33705139160156 ? !hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? !hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.09565221f : -0.09565219f : 0.066342205f : 0.09565521f : data[42] < 98.89666748046875 ? !hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -0.09565442f : !hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 3, (int) data[47]) ? -0.09565239f : 0.08601032f : -0.09565358f : 0.06967981f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { -1, -17, -33, -33, -33, -13, 127, -65, -73, -1, 1};
  public static final byte[] GRPSPLIT1 = { -1, -9, -1, -1, -1, -3, -1, -1, -1, -1, 1};
  public static final byte[] GRPSPLIT2 = { -1, -1, -3, -1, -1, 7};
  public static final byte[] GRPSPLIT3 = { 25, 65, 19, -58, -64};
}
