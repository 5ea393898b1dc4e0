/*
 * Returns 1 or 0 from one decision tree over d. Rows with d[4] below 569.5 get 0 at once. The rest
 * take 1 when the d[47] code is in GRPSPLIT0, read from offset 32, or when d[68] is 0.5 or more;
 * otherwise a chain of numeric tests decides.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_15_class_7 {
  static final double score0(double[] d) {
      double pred;
      if (d[4] < 569.5) {
          pred = (float) 0;
      } else {
          if (GenModel.bitSetContains(GRPSPLIT0, 32, (int) d[47])) { // cat
              pred = (float) 1;
          } else {
              if (d[68] < 0.5) {
                  if (d[5] < 15.226545333862305) {
                      pred = (float) 0;
                  } else {
                      // A NaN d[10] makes this test true and so gives 0, like any value other than
                      // exactly 1.0.
                      if (d[10] != 1.0) {
                          pred = (float) 0;
                      } else {
                          if (d[7] < 1.4703707695007324) {
                              pred = (float) 0;
                          } else {
                              if (d[27] < 0.5000000596046448) {
                                  // Example: a d[39] of 1 with a d[2] of 800 gives 1, and with a
                                  // d[2] of 500 gives 0.
                                  if (d[39] < 1.5) {
                                      if (d[2] < 714.5) {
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
                          }
                      }
                  }
              } else {
                  pred = (float) 1;
              }
          }
      }
      return pred;
  }
  public static final byte[] GRPSPLIT0 = {1};
}
