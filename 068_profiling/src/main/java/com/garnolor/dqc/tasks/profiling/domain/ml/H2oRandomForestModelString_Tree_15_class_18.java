/*
 * Walks one decision tree over the feature row d and returns its leaf value: 0, 1, or 0.125 on a
 * single path. The root splits on d[16]. The low side checks d[7], then either d[13] or a d[49]
 * code followed by d[2], d[21] and d[28]. On the high side, d[6] must be below 9 and the d[31]
 * code must be in GRPSPLIT1 before any 1 leaf can be reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_15_class_18 {
  static final double score0(double[] d) {
      double pred;
      if (d[16] < 0.01367187686264515) {
          if (d[7] < 0.08871345967054367) {
              if (d[13] < 0.5) {
                  pred = (float) 1;
              } else {
                  pred = (float) 0;
              }
          } else {
              if (GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[49])) { // cat
                  pred = (float) 1;
              } else {
                  if (d[2] < 3907.0) {
                      pred = (float) 0;
                  } else {
                      if (d[21] < 0.5000000596046448) {
                          if (d[28] < 0.1093750149011612) {
                              // Reached only when d[16] is below about 0.0137, d[7] is at least
                              // about 0.0887, the d[49] code is outside GRPSPLIT0, d[2] is at
                              // least 3907, d[21] is below about 0.5 and d[28] is below about
                              // 0.109.
                              pred = (float) 0.125;
                          } else {
                              pred = (float) 0;
                          }
                      } else {
                          pred = (float) 0;
                      }
                  }
              }
          }
      } else {
          if (d[6] < 9.0) {
              if (GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[31])) { // cat
                  if (GenModel.bitSetContains(GRPSPLIT2, 0, (int) d[47])) { // cat
                      pred = (float) 1;
                  } else {
                      if (d[82] < 0.5) {
                          if (d[12] < 1.5) {
                              if (d[37] < 2498.0) {
                                  pred = (float) 0;
                              } else {
                                  pred = (float) 1;
                              }
                          } else {
                              pred = (float) 1;
                          }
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
      }
      return pred;
  }
  public static final byte[] GRPSPLIT0 = {0, 2, 0, 32};
  public static final byte[] GRPSPLIT1 = {1, 0, 0, 0};
  public static final byte[] GRPSPLIT2 = {8, 8, 0, 0};
}
