/*
 * Walks one fixed decision tree over the feature array and returns the float leaf it lands on,
 * widened to double. Each inner node either compares a data entry to a threshold or casts entry
 * 31, 47 or 49 to int and asks GenModel.bitSetContains whether it is in one of the GRPSPLIT bit
 * sets, with the second argument as that set's starting offset. Only the entries on the taken path
 * are read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_9_class_12 {
  static final double score0(double[] data) {
    // Only a data[6] equal to 39.0 takes the short right branch; there, data[2]=920.0 gives
    // 0.061780557, while a NaN in data[2] fails the < test and gives 0.1201227.
    double pred = (      data[6] != 39.0
          ? (               !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
              ? (               !GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])
                  ? (               !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49])
                      ? (               data[39] < 15.5
                          ? -0.09749435f
                          : -0.09728465f)
                      : -0.09753592f)
                  : -0.096462205f)
              : (               !GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[47])
                  ? (               data[42] < 99.90406799316406
                          ? (               data[22] < 0.0011458334047347307
                              ? -0.09683643f
                              : -0.09753595f)
                          : -0.09746376f)
                  : (               !GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47])
                          ? (               data[6] < 16.5
                              ? -0.096472554f
                              : -0.09643944f)
                          : (               !GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[47])
                              ? -0.096386f
                              : -0.096358545f))))
          : (               data[2] < 920.5
              ? 0.061780557f
              : 0.1201227f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {63, 111, -73, 126, -2, 31, };
  public static final byte[] GRPSPLIT1 = {-3, -1, -1, -10, -1, -1, -2, -1, -1, -2, 3, };
  public static final byte[] GRPSPLIT2 = {-6, 91, 0, 0, };
  public static final byte[] GRPSPLIT3 = {-1, -3, -26, -1, -1, 15, };
  public static final byte[] GRPSPLIT4 = {-55, -75, -5, -59, 95, 29, };
  public static final byte[] GRPSPLIT5 = {-5, -17, -1, -3, 113, 7, };
}
