/*
 * Walks one decision tree over the feature row d and returns 1 or 0. A d[47] code in GRPSPLIT0 or
 * a d[32] code in GRPSPLIT1 returns 1 at once. Other rows need d[8] below 5.5 and d[27] of at
 * least about 0.527, then split on d[2] at 223.5. Small values need d[6] below 4; larger ones need
 * d[1] below 2853, d[82] below 0.5 and the d[48] code in GRPSPLIT2.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_16_class_16 {
  static final double score0(double[] d) {
      double pred;
      if (GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[47])) { // cat
          pred = (float) 1;
      } else {
          if (GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[32])) { // cat
              pred = (float) 1;
          } else {
              // A d[8] of 5.5 or more, or NaN, ends in 0.
              if (d[8] < 5.5) {
                  if (d[27] < 0.5273438096046448) {
                      pred = (float) 0;
                  } else {
                      if (d[2] < 223.5) {
                          if (d[6] < 4.0) {
                              pred = (float) 1;
                          } else {
                              pred = (float) 0;
                          }
                      } else {
                          if (d[1] < 2853.0) {
                              if (d[82] < 0.5) {
                                  if (GenModel.bitSetContains(GRPSPLIT2, 0, (int) d[48])) { // cat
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
                  }
              } else {
                  pred = (float) 0;
              }
          }
      }
      return pred;
  }
  public static final byte[] GRPSPLIT0 = {-64, 0, 8, 0};
  public static final byte[] GRPSPLIT1 = {44, 28, 0, 0};
  public static final byte[] GRPSPLIT2 = {1, 0, 0, 0};
}
