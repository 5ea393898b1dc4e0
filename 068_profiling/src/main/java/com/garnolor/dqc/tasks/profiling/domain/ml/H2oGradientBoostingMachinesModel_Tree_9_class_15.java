/*
 * Maps a feature array to one leaf of a fixed decision tree, starting with a membership test of
 * (int) data[47] in GRPSPLIT0. It then splits on data[22], data[12], data[10] and data[7], or
 * looks up (int) data[33] in GRPSPLIT2 with offset 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_9_class_15 {
  static final double score0(double[] data) {
    // A NaN data[22] fails the < test, so when data[47] is outside GRPSPLIT0 it goes straight to
    // 0.070385635.
    double pred = (      !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
          ? (               data[22] < 0.002843156922608614
              ? (               !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
                      ? -0.10787028f
                      : (               data[12] != 4.0
                              ? (               data[10] < 1.5
                                      ? -0.097132586f
                                      : -0.13160385f)
                              : 0.08610092f))
              : 0.070385635f)
          : (               data[7] < 1.9569145441055298
              ? (               !GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[33])
                      ? -0.09746479f
                      : -0.09675183f)
              : 0.11134442f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {0, 0, 0, 1, };
  public static final byte[] GRPSPLIT1 = {127, -18, -10, -1, -2, 31, };
  public static final byte[] GRPSPLIT2 = {-1, -9, -33, -1, -5, -17, -1, 15, };
}
