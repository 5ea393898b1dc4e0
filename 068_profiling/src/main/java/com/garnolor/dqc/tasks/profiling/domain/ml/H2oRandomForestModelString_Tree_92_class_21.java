/*
 * Scores one row with a fixed decision tree split first on data[9] at 10.5. The low side needs
 * data[6] not below 5 and a data[47] category hit, then data[42], data[85], data[29], data[75], a
 * data[45] category test, data[73] and data[72]. The high side splits on data[0] at 3776. Below
 * that it uses a data[7] plus data[34] category check; above it, a data[24], data[39], data[56],
 * data[75] chain. Leaves are 1.0 or 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_92_class_21 {
  static final double score0(double[] data) {
    double pred;
      if (data[9] < 10.5D) {
          if (data[6] < 5.0D) {
              pred = 0.0F;
          } else {
              if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) {
                  pred = 0.0F;
              } else {
                  if (data[42] < 93.85964965820312D) {
                      if (data[85] < 0.5D) {
                          if (data[29] < 0.5000000596046448D) {
                              pred = 0.0F;
                          } else {
                              if (data[75] < 0.5D) {
                                  if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[45])) {
                                      pred = 0.0F;
                                  } else {
                                      // With the data[45] code in GRPSPLIT1, the result is 1.0
                                      // unless data[73] is below 0.5 and data[72] is not. For
                                      // example, data[73] = 0 and data[72] = 1 give 0.0.
                                      if (data[73] < 0.5D) {
                                          if (data[72] < 0.5D) {
                                              pred = 1.0F;
                                          } else {
                                              pred = 0.0F;
                                          }
                                      } else {
                                          pred = 1.0F;
                                      }
                                  }
                              } else {
                                  pred = 1.0F;
                              }
                          }
                      } else {
                          pred = 0.0F;
                      }
                  } else {
                      pred = 0.0F;
                  }
              }
          }
      } else {
          // Here data[9] is not below 10.5, NaN included. data[0] below 3776 leads to a data[7]
          // and data[34] check, and larger values lead to the data[24] chain.
          if (data[0] < 3776.0D) {
              if (data[7] < 1.0019402503967285D) {
                  if (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[34])) {
                      pred = 0.0F;
                  } else {
                      pred = 1.0F;
                  }
              } else {
                  pred = 0.0F;
              }
          } else {
              if (data[24] < 0.005859375931322575D) {
                  if (data[39] < 233.5D) {
                      pred = 0.0F;
                  } else {
                      // On this side, 1.0 needs data[0] not below 3776, data[24] below about
                      // 0.0059, data[39] not below 233.5, data[56] below 0.5 and data[75] not
                      // below 0.5.
                      if (data[56] < 0.5D) {
                          if (data[75] < 0.5D) {
                              pred = 0.0F;
                          } else {
                              pred = 1.0F;
                          }
                      } else {
                          pred = 0.0F;
                      }
                  }
              } else {
                  pred = 0.0F;
              }
          }
      }
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 1,0,0,0 };
  public static final byte[] GRPSPLIT1 = { 1,0,0,0 };
  public static final byte[] GRPSPLIT2 = { 0,64,0,0 };
}
