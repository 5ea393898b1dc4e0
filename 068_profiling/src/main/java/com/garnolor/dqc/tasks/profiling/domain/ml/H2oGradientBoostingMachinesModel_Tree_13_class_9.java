/*
 * Produces one leaf value per feature row. A row whose data[6] equals exactly 29 returns
 * 0.10583854 at once. Every other row, NaN included, walks a subtree of category lookups in the
 * GRPSPLIT tables and numeric threshold tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

// Single decision tree of the gradient boosting model, scoring one class

class H2oGradientBoostingMachinesModel_Tree_13_class_9 {
  static final double score0(double[] data) {
    // The subtree under the negated GRPSPLIT6 test uses the same table contents and the same
    // thresholds on data[77], data[8], data[1] and data[12] as Tree_13_class_8. Its leaf values
    // differ only in the last digits; for example, data[77] = 0 gives -0.09607941 here.
    double pred = (data[6] !=
                 29.0f ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[49]) ? -0.09690001f : -0.096588284f) : (data[23] <
                 0.1875000298023224f ? -0.09664789f : -0.096222125f)) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[31]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[31]) ? -0.09605591f : -0.09605405f) : -0.09597335f)) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[47]) ? (data[77] < 0.5f ? -0.09607941f : (data[8] < 15.5f ? -0.09602802f : -0.09602306f)) : (data[1] < 431.5f ? -0.09596881f : (data[12] <
                 4.5f ? -0.095999934f : -0.09600535f)))) : 0.10583854f);

    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { -97, -75, 66, 63, -1, 15};
  public static final byte[] GRPSPLIT1 = new byte[] { -3, -17, -1, -10, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT2 = new byte[] { 63, 127, -73, 126};
  public static final byte[] GRPSPLIT3 = new byte[] { -1, -9, -73, -1, 1};
  public static final byte[] GRPSPLIT4 = new byte[] { 53, -20, -96, -110, 31, -124, 15, 74, -114, 27, 2};
  public static final byte[] GRPSPLIT5 = new byte[] { 27, -10, -1, -7, -1, -13, -1, -1, -1, 13, 1};
  public static final byte[] GRPSPLIT6 = new byte[] { -55, -75, -5, -35, 127, 29};
}
