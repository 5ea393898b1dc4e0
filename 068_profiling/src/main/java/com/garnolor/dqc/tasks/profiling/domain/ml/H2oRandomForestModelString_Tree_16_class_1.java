/*
 * Walks one decision tree over the feature row d and returns 0, 0.25 or 1. The root splits d[2] at
 * 4994.5. Below that, rows whose d[47] code is outside GRPSPLIT0 run a numeric chain, while codes
 * inside need d[8] of at least 5.5 to give 1. From 4994.5 up, a 1 needs d[8] below 11, the d[47]
 * code in GRPSPLIT1 and d[30] of at least about 0.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_16_class_1 {
  static final double score0(double[] d) {
      double pred;
      if (d[2] < 4994.5) {
          // The negation sends codes outside GRPSPLIT0 into this first branch.
          if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[47])) { // cat
              if (d[27] < 0.9960938692092896) {
                  pred = (float) 0;
              } else {
                  if (d[7] < 1.0436878204345703) {
                      if (d[54] < 0.5) {
                          if (d[37] < 625.5) {
                              if (d[30] < 0.9500001072883606) {
                                  pred = (float) 0;
                              } else {
                                  // d[37] is already below 625.5 here, so only values from 454 up
                                  // to 625.5 reach the 0.25 leaf, and then only when d[79] is
                                  // below 0.5.
                                  if (d[37] < 454.0) {
                                      pred = (float) 0;
                                  } else {
                                      if (d[79] < 0.5) {
                                          pred = (float) 0.25;
                                      } else {
                                          pred = (float) 0;
                                      }
                                  }
                              }
                          } else {
                              pred = (float) 0;
                          }
                      } else {
                          pred = (float) 1;
                      }
                  } else {
                      pred = (float) 0;
                  }
              }
          } else {
              if (d[8] < 5.5) {
                  pred = (float) 0;
              } else {
                  pred = (float) 1;
              }
          }
      } else {
          if (d[8] < 11.0) {
              if (GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[47])) { // cat
                  if (d[30] < 0.5000674724578857) {
                      pred = (float) 0;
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
      return pred;
  }
  public static final byte[] GRPSPLIT0 = {0, 0, 2, 0};
  public static final byte[] GRPSPLIT1 = {1, 0, 0, 0};
}
