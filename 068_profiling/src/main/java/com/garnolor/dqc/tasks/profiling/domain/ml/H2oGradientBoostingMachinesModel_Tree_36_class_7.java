/*
 * Scores a feature row through one fixed tree whose root checks data[12] for the exact value 3.0.
 * Each side then reads data[47] against its own category sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_36_class_7 {
  static final double score0(double[] data) {
    // On the data[12] == 3.0 side, a data[47] category in GRPSPLIT2 gives 0.0922026; outside it,
    // data[35] is checked against GRPSPLIT3 at offset 1. A NaN in data[12] counts as not 3.0 and
    // goes left.
    double pred = (data[12] != 3.0)
                      ? (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47]))
                          ? (data[8] < 37.5)
                              ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]))
                                  ? (data[37] < 174.5) ? (float) -0.0956842 : (float) -0.095724136
                                  : (data[43] < 99.77679443359375) ? (float) -0.09569921 : (float) -0.09571904
                              : (float) -0.096053295
                          : (float) 0.079902336
                      : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]))
                          ? (!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[35])) ? (float) -0.09571222 : (float) -0.095657066
                          : (float) 0.0922026;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1, -112, -104, 116, -68, 1};
  public static final byte[] GRPSPLIT1 = new byte[]{31, -9, -10, -2, -13, 31};
  public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0, 1};
  public static final byte[] GRPSPLIT3 = new byte[]{-1, -1, -1, -1, -1, -5, -1, 1};
}
