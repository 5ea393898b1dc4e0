/*
 * Scores a row through one fixed regression tree, using exact-equality tests on data[10] and
 * data[6] and category sets on data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_31_class_22 {
  static final double score0(double[] data) {
    // The root compares against a double literal, not a float one. data[24] at or above it, or
    // NaN, returns 0.09701097 with no further tests, and data[10] == 2 skips the data[6] and
    // category checks.
    double pred = (data[24] < 0.7441407442092896 ? (data[10] != 2.0f ? (data[6] != 9.0f ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? (data[5] < 15.769575119018555f ? -0.09576716f : -0.0956998f) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]) ? -0.095666215f : -0.09566132f)) : -0.09580571f) : (data[37] < 915.5f ? -0.09571645f : -0.09579005f)) : 0.09701097f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-3, -25, -17, -9, -2, -1, -1, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT1 = new byte[]{53, -4, -75, -46, 47, -92, -97, 90, -113, 31, 2};
}
