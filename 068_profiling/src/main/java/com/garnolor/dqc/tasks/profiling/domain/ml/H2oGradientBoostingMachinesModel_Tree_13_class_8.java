/*
 * Derives one leaf value for a feature row from nested conditional expressions. When
 * bitSetContains does not report data[44] in GRPSPLIT0, the row goes into a deeper subtree over
 * columns 47, 49, 31, 77, 8, 1 and 12. Otherwise only a GRPSPLIT7 lookup on data[32] remains.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

// Single decision tree of the gradient boosting model, scoring one class

class H2oGradientBoostingMachinesModel_Tree_13_class_8 {
  static final double score0(double[] data) {
    // One path reads data[77], so an array must hold at least 78 values for that path, while paths
    // that stop earlier touch fewer columns. Casting NaN to int gives 0 before a table lookup.
    double pred = (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[44]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47]) ? (!hex.genmodel.GenModel.bitSetContains(
                 GRPSPLIT2, 0, (int) data[49]) ? -0.09695061f : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[31]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47]) ? -0.09680259f : -0.09650566f) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[31]) ? -0.09605133f : -0.09597339f))) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[47]) ? (data[77] < 0.5f ? -0.09607944f : (data[8] < 15.5f ? -0.09602803f : -0.096023045f)) : (data[1] < 431.5f ? -0.09596876f : (data[12] <
                 4.5f ? -0.09599989f : -0.096005365f)))) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT7, 22, (int) data[32]) ? 0.10548871f : 0.10566356f));

    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 0, -50, 7, 0};
  public static final byte[] GRPSPLIT1 = new byte[] { -97, -75, 66, 63, -1, 15};
  public static final byte[] GRPSPLIT2 = new byte[] { -3, -17, 125, -1, 15};
  public static final byte[] GRPSPLIT3 = new byte[] { -3, -25, -1, -10, -2, -1, -2, -1, -1, -2};
  public static final byte[] GRPSPLIT4 = new byte[] { 63, 127, -9, -2};
  public static final byte[] GRPSPLIT5 = new byte[] { 53, -4, -96, -98, 31, -100, 15, 74, -114, -5};
  public static final byte[] GRPSPLIT6 = new byte[] { -55, -75, -5, -35, 127, 29};
  public static final byte[] GRPSPLIT7 = new byte[] { 1, 0, 5, 0, 0, 0, 0, 42};
}
