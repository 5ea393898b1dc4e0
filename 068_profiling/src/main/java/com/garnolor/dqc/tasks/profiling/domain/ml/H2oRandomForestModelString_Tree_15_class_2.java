/*
 * Walks one decision tree over the feature row d and returns 1 or 0. Two categorical tests come
 * first: a d[35] code in GRPSPLIT0 returns 1 at once, and a d[47] code in GRPSPLIT1 leaves only
 * d[3] to decide. The remaining rows split on d[2] at 1116. The small side runs the deepest
 * chains, through d[5], d[39], d[7] and more, while the large side checks only d[12] and d[1].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_15_class_2 {
  static final double score0(double[] d) {
      double pred;
      if (GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[35])) { // cat
          pred = (float) 1;
      } else {
          if (GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[47])) { // cat
              // With the d[47] code in GRPSPLIT1, a d[3] of 500 gives 1 and a d[3] of 600 gives 0.
              if (d[3] < 521.5) {
                  pred = (float) 1;
              } else {
                  pred = (float) 0;
              }
          } else {
              if (d[2] < 1116.0) {
                  if (GenModel.bitSetContains(GRPSPLIT2, 0, (int) d[49])) { // cat
                      if (d[19] < 0.04350000247359276) {
                          pred = (float) 1;
                      } else {
                          pred = (float) 0;
                      }
                  } else {
                      // Every 1 leaf on this side needs d[5] below about 15.23; larger or NaN
                      // values go straight to the 0 leaf.
                      if (d[5] < 15.226545333862305) {
                          // A d[39] below 65.5 leads to the d[7] chain; from 65.5 up, the row
                          // needs d[10] to be exactly 1.0.
                          if (d[39] < 65.5) {
                              if (d[7] < 1.06873619556427) {
                                  if (d[36] < 86709.5) {
                                      pred = (float) 0;
                                  } else {
                                      pred = (float) 1;
                                  }
                              } else {
                                  // Only a d[22] below about 0.0055 enters the deeper chain.
                                  // There, 1 requires d[9] of at least 26.5, d[58] and d[27] below
                                  // about 0.5, and the d[47] code in GRPSPLIT3.
                                  if (d[22] < 0.005537975113838911) {
                                      if (d[9] < 26.5) {
                                          pred = (float) 0;
                                      } else {
                                          if (d[58] < 0.5) {
                                              if (d[27] < 0.5000000596046448) {
                                                  if (GenModel.bitSetContains(GRPSPLIT3, 0, (int) d[47])) { // cat
                                                      pred = (float) 1;
                                                  } else {
                                                      pred = (float) 0;
                                                  }
                                              } else {
                                                  pred = (float) 0;
                                              }
                                          } else {
                                              pred = (float) 0;
                                          }
                                      }
                                  } else {
                                      if (d[56] < 0.5) {
                                          pred = (float) 0;
                                      } else {
                                          pred = (float) 1;
                                      }
                                  }
                              }
                          } else {
                              // A NaN d[10] makes this test true, so a missing value takes the 0
                              // leaf like any value other than exactly 1.0.
                              if (d[10] != 1.0) {
                                  pred = (float) 0;
                              } else {
                                  if (d[30] < 0.5000000596046448) {
                                      if (d[41] < 181.5) {
                                          // Example: d[41] of 100 and d[3] of 50000 give 1, while
                                          // d[3] of 1000 then needs d[39] of at least 84.5.
                                          if (d[3] < 44481.0) {
                                              if (d[39] < 84.5) {
                                                  pred = (float) 0;
                                              } else {
                                                  pred = (float) 1;
                                              }
                                          } else {
                                              pred = (float) 1;
                                          }
                                      } else {
                                          pred = (float) 0;
                                      }
                                  } else {
                                      pred = (float) 0;
                                  }
                              }
                          }
                      } else {
                          pred = (float) 0;
                      }
                  }
              } else {
                  // Rows with d[2] of 1116 or more, or NaN, return 1 only when d[12] is at least
                  // 2.5 and d[1] is below 4429.5.
                  if (d[12] < 2.5) {
                      pred = (float) 0;
                  } else {
                      if (d[1] < 4429.5) {
                          pred = (float) 1;
                      } else {
                          pred = (float) 0;
                      }
                  }
              }
          }
      }
      return pred;
  }
  public static final byte[] GRPSPLIT0 = {0, 0, 1, 0};
  public static final byte[] GRPSPLIT1 = {0, 0, 64, -124};
  public static final byte[] GRPSPLIT2 = {0, 16, 0, 0};
  public static final byte[] GRPSPLIT3 = {1, 0, 0, 0};
}
