/*
 * Evaluates one fixed decision tree on the feature array and returns the leaf value reached.
 * Numeric nodes use strict < or != tests, so a NaN entry goes to the else side of a < node and to
 * the then side of a != node. Group nodes cast data[31], data[47] or data[49] to int, which turns
 * NaN into 0, and look the result up in a GRPSPLIT bit set.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_9_class_13 {
  static final double score0(double[] data) {
    // Example: a row with data[8] not 17, data[47] outside GRPSPLIT0, data[31] outside GRPSPLIT1,
    // data[49] outside GRPSPLIT2 and data[39]=20 fails the 15.5 cut and reaches -0.09728465.
    double pred = (      data[8] != 17.0
          ? (               !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
              ? (               !GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])
                  ? (               !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49])
                      ? (               data[39] < 15.5
                          ? -0.097494334f
                          : -0.09728465f)
                      : -0.09753592f)
                  : -0.096462205f)
              : (               !GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[47])
                  ? (               data[43] < 99.88839721679688
                          ? (               data[22] < 0.0011458334047347307
                              ? -0.0968244f
                              : -0.09753603f)
                          : -0.09746397f)
                  : (               !GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47])
                          ? (               data[37] < 938.5
                              ? -0.09648071f
                              : -0.09645896f)
                          : (               !GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[47])
                              ? -0.09638752f
                              : -0.096358545f))))
          : (               data[30] < 0.6367188096046448
              ? 0.13183604f
              : 0.029320488f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {63, 111, -73, 126, -2, 31, };
  public static final byte[] GRPSPLIT1 = {-3, -1, -1, -10, -1, -1, -2, -1, -1, -2, 3, };
  public static final byte[] GRPSPLIT2 = {-6, 91, 0, 0, };
  public static final byte[] GRPSPLIT3 = {-1, -3, -26, -1, -1, 15, };
  public static final byte[] GRPSPLIT4 = {-55, -75, -5, -59, 127, 29, };
  public static final byte[] GRPSPLIT5 = {-5, -17, -1, -3, -31, 7, };
}
