/*
 * Scores a row through nested ternaries whose root splits on data[8] at 32.5. The lower side tests
 * data[5] and then makes category lookups on data[47] and data[31]. The upper side, which NaN also
 * reaches, depends on data[30] only.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

// Single decision tree of the gradient boosting model, scoring one class

class H2oGradientBoostingMachinesModel_Tree_14_class_12 {
  static final double score0(double[] data) {
    // Example: data[8] = 40 and data[30] = 0.3 give -0.13718149, and data[8] = 10 with data[5] =
    // 50 gives -0.11445243.
    double pred = (data[8] <
                 32.5f ? (data[5] <
                 33.009727478027344f ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -0.09670525f : -0.09646731f) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31]) ? -0.09598545f : -0.095911786f)) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47]) ? (data[37] <
                 938.5f ? -0.095996045f : -0.09596135f) : (data[1] <
                 609.0f ? -0.09591722f : -0.09594314f))) : -0.11445243f) : (data[30] <
                 0.5468750596046448f ? -0.13718149f : 0.09796209f));

    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { -97, -75, 66, 63, -1, 15};
  public static final byte[] GRPSPLIT1 = new byte[] { -3, -25, -1, -10, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT2 = new byte[] { 63, 127, -73, 126};
  public static final byte[] GRPSPLIT3 = new byte[] { 53, -4, -96, -110, 31, -124, 15, 74, -114, 27, 2};
  public static final byte[] GRPSPLIT4 = new byte[] { -55, -75, -5, -1, -1, 29};
}
