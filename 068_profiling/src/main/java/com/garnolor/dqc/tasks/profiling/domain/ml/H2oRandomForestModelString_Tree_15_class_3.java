/*
 * Walks one decision tree over the feature row d and returns 1 or 0. The root splits d[4] at
 * 569.5. The low side branches on d[23], then runs numeric tests with categorical checks on d[45],
 * d[47] and d[49] near the leaves; the high side reads only d[21].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_15_class_3 {
  static final double score0(double[] d) {
      double pred;
      if (d[4] < 569.5) {
          if (d[23] < 0.4736328721046448) {
              if (d[11] < 13.5) {
                  pred = (float) 0;
              } else {
                  if (d[12] < 2.0) {
                      pred = (float) 0;
                  } else {
                      if (d[29] < 0.5078125596046448) {
                          // d[4] is tested again: this branch already has it below 569.5, so only
                          // values below 421 reach the d[45] check.
                          if (d[4] < 421.0) {
                              if (GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[45])) { // cat
                                  pred = (float) 1;
                              } else {
                                  pred = (float) 0;
                              }
                          } else {
                              pred = (float) 0;
                          }
                      } else {
                          pred = (float) 1;
                      }
                  }
              }
          } else {
              if (d[9] < 39.5) {
                  if (d[65] < 0.5) {
                      if (d[27] < 0.9218751192092896) {
                          pred = (float) 1;
                      } else {
                          // GRPSPLIT1 is read from offset 40, so the d[47] code is shifted by 40
                          // before its bit is looked up.
                          if (GenModel.bitSetContains(GRPSPLIT1, 40, (int) d[47])) { // cat
                              pred = (float) 1;
                          } else {
                              pred = (float) 0;
                          }
                      }
                  } else {
                      pred = (float) 0;
                  }
              } else {
                  if (d[25] < 0.1210937649011612) {
                      // With d[9] at least 39.5 and d[25] below about 0.121, a d[5] of about 30.27
                      // or more still needs the d[49] code in GRPSPLIT2 to give 1.
                      if (d[5] < 30.267942428588867) {
                          pred = (float) 0;
                      } else {
                          if (GenModel.bitSetContains(GRPSPLIT2, 0, (int) d[49])) { // cat
                              pred = (float) 1;
                          } else {
                              pred = (float) 0;
                          }
                      }
                  } else {
                      pred = (float) 1;
                  }
              }
          }
      } else {
          // Only a d[21] in the band from about 0.189 up to about 0.709 gives 1; values on either
          // side of it, or NaN, give 0.
          if (d[21] < 0.1894531548023224) {
              pred = (float) 0;
          } else {
              if (d[21] < 0.7087098360061646) {
                  pred = (float) 1;
              } else {
                  pred = (float) 0;
              }
          }
      }
      return pred;
  }
  public static final byte[] GRPSPLIT0 = {1, 0, 0, 0};
  public static final byte[] GRPSPLIT1 = {1};
  public static final byte[] GRPSPLIT2 = {1, 0, 0, 16};
}
