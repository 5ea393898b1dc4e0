/*
 * Fixed decision tree giving 1.0 or 0.0 for one row, read through data[9], a category test on
 * data[47], and thresholds on data[37], data[1], data[12] and data[21]. Rows with data[9] below
 * 25.5 stop at 0.0 immediately.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_92_class_0 {
  static final double score0(double[] data) {
    double pred;
      if (data[9] < 25.5D) {
          pred = 0.0F;
      } else {
          if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) {
              if (data[37] < 528.0D) {
                  if (data[1] < 15834.0D) {
                      if (data[12] < 9.5D) {
                          // This is an exact equality test: only data[12] equal to 4 continues,
                          // and for a NaN the != test is true, giving 0.0. Since data[12] is
                          // already below 9.5, every other value under 9.5 ends here.
                          if (data[12] != 4.0F) {
                              pred = 0.0F;
                          } else {
                              if (data[21] < 0.5000000596046448D) {
                                  // With data[12] = 4 and data[21] under about 0.5, data[37] picks
                                  // the leaf. For example, 300 lies in [167.5, 528) and gives 1.0,
                                  // while 100 gives 0.0.
                                  if (data[37] < 167.5D) {
                                      pred = 0.0F;
                                  } else {
                                      pred = 1.0F;
                                  }
                              } else {
                                  pred = 0.0F;
                              }
                          }
                      } else {
                          pred = 1.0F;
                      }
                  } else {
                      pred = 1.0F;
                  }
              } else {
                  pred = 0.0F;
              }
          } else {
              pred = 1.0F;
          }
      }
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 0,33,0,42 };
}
