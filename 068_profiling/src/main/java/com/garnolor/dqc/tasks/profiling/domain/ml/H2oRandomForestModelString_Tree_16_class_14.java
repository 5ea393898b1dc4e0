/*
 * Walks one decision tree over the feature row d and returns 1 or 0. The root splits d[2] at 27.5.
 * The low side gives 1 only for d[1] from 139.5 up to 231.5 with the d[48] code in GRPSPLIT0. The
 * high side needs d[8] below 9 and returns 1 for a d[33] code in GRPSPLIT1. Otherwise it sorts
 * rows by d[39], d[10] and d[12] into two long chains that mostly end in 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_16_class_14 {
  static final double score0(double[] d) {
      double pred;
      if (d[2] < 27.5) {
          if (d[1] < 139.5) {
              pred = (float) 0;
          } else {
              if (d[1] < 231.5) {
                  if (GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[48])) { // cat
                      pred = (float) 1;
                  } else {
                      pred = (float) 0;
                  }
              } else {
                  pred = (float) 0;
              }
          }
      } else {
          if (d[8] < 9.0) {
              // GRPSPLIT1 is read from offset 53, so the d[33] code is shifted by 53 before its
              // bit is looked up.
              if (GenModel.bitSetContains(GRPSPLIT1, 53, (int) d[33])) { // cat
                  pred = (float) 1;
              } else {
                  // A d[39] of 562 or more, or NaN, skips both chains and leaves only d[12] to
                  // decide: a value below 2 gives 1.
                  if (d[39] < 562.0) {
                      if (d[10] < 1.5) {
                          if (GenModel.bitSetContains(GRPSPLIT2, 0, (int) d[48])) { // cat
                              if (d[28] < 0.05000000447034836) {
                                  if (d[2] < 395.5) {
                                      if (d[30] < 0.4500000476837158) {
                                          // A 1 here needs d[6] of exactly 6.0 and d[72] of at
                                          // least 0.5; a NaN d[6] makes this test true and gives
                                          // 0.
                                          if (d[6] != 6.0) {
                                              pred = (float) 0;
                                          } else {
                                              if (d[72] < 0.5) {
                                                  pred = (float) 0;
                                              } else {
                                                  pred = (float) 1;
                                              }
                                          }
                                      } else {
                                          pred = (float) 0;
                                      }
                                  } else {
                                      pred = (float) 0;
                                  }
                              } else {
                                  pred = (float) 0;
                              }
                          } else {
                              pred = (float) 0;
                          }
                      } else {
                          // This chain runs for d[10] of 1.5 or more. It gives 1 only with d[39]
                          // below 57, the d[47] code in GRPSPLIT3, d[73] below 0.5, d[22] below
                          // about 0.0024, d[5] of at least about 12.9 and d[9] of at least 20.5.
                          if (d[39] < 57.0) {
                              if (GenModel.bitSetContains(GRPSPLIT3, 0, (int) d[47])) { // cat
                                  if (d[73] < 0.5) {
                                      if (d[22] < 0.002373417839407921) {
                                          if (d[5] < 12.897897720336914) {
                                              pred = (float) 0;
                                          } else {
                                              if (d[9] < 20.5) {
                                                  pred = (float) 0;
                                              } else {
                                                  pred = (float) 1;
                                              }
                                          }
                                      } else {
                                          pred = (float) 0;
                                      }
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
                      if (d[12] < 2.0) {
                          pred = (float) 1;
                      } else {
                          pred = (float) 0;
                      }
                  }
              }
          } else {
              pred = (float) 0;
          }
      }
      return pred;
  }
  public static final byte[] GRPSPLIT0 = {1, 0, 0, 1};
  public static final byte[] GRPSPLIT1 = {1};
  public static final byte[] GRPSPLIT2 = {1, 0, 0, 0};
  public static final byte[] GRPSPLIT3 = {0, 0, 0, 1};
}
