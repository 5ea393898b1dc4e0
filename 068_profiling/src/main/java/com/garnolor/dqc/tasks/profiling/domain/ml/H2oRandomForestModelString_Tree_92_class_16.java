/*
 * Fixed decision tree for one row, split first on data[9] at 5.5. Small values go through a
 * data[32] category test and thresholds on data[23], data[37], data[5], data[29], data[40],
 * data[30] and data[6]. The rest need data[10] to be exactly 1, then data[11], data[16] and a
 * data[46] category test decide. Leaves are 1.0 or 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_92_class_16 {
  static final double score0(double[] data) {
    double pred;
      if (data[9] < 5.5D) {
          if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[32])) {
              if (data[23] < 0.5000000596046448D) {
                  if (data[37] < 196.5D) {
                      // Reached with data[37] below 196.5. Here data[5] below 2.1875 and data[29]
                      // under 0.5 give 1.0, unlike the data[30] test below, where a value under
                      // 0.5 gives 0.0.
                      if (data[5] < 2.1875D) {
                          if (data[29] < 0.5000000596046448D) {
                              pred = 1.0F;
                          } else {
                              pred = 0.0F;
                          }
                      } else {
                          if (data[40] < 3.5D) {
                              if (data[30] < 0.5000000596046448D) {
                                  pred = 0.0F;
                              } else {
                                  pred = 1.0F;
                              }
                          } else {
                              pred = 1.0F;
                          }
                      }
                  } else {
                      if (data[6] < 4.5D) {
                          pred = 1.0F;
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
          // Exact equality on 1: a NaN or any other value, such as 2, gives 0.0 at once.
          if (data[10] != 1.0F) {
              pred = 0.0F;
          } else {
              if (data[11] < 9.5D) {
                  if (data[16] < 0.5273438096046448D) {
                      // Reached with data[11] below 9.5 and data[16] below about 0.527. A data[46]
                      // code in GRPSPLIT1 plus data[55] not below 0.5 gives 1.0.
                      if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[46])) {
                          pred = 0.0F;
                      } else {
                          if (data[55] < 0.5D) {
                              pred = 0.0F;
                          } else {
                              pred = 1.0F;
                          }
                      }
                  } else {
                      pred = 1.0F;
                  }
              } else {
                  pred = 0.0F;
              }
          }
      }
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 38,15,0,0 };
  public static final byte[] GRPSPLIT1 = { 1,0,0,0 };
}
