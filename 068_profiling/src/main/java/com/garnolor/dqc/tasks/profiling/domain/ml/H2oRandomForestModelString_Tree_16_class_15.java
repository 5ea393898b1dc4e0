/*
 * Walks one decision tree over the feature row d and returns 0, 1 or 0.9375. Rows whose d[47] code
 * is outside GRPSPLIT0 split d[1] at 7280.5 and then test d[49], d[7], d[28], d[71] or d[3]. Codes
 * inside GRPSPLIT0 need d[8] of at least 7 and a d[31] code in GRPSPLIT2 to score 0.9375.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_16_class_15 {
  static final double score0(double[] d) {
      double pred;
      // The negation sends codes outside GRPSPLIT0 into this first branch.
      if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[47])) { // cat
          if (d[1] < 7280.5) {
              if (GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[49])) { // cat
                  pred = (float) 1;
              } else {
                  if (d[7] < 1.8786380290985107) {
                      pred = (float) 0;
                  } else {
                      if (d[28] < 0.1015625074505806) {
                          if (d[71] < 0.5) {
                              pred = (float) 0;
                          } else {
                              pred = (float) 1;
                          }
                      } else {
                          pred = (float) 0;
                      }
                  }
              }
          } else {
              // For d[1] of 7280.5 or more, a d[3] of 500 gives 0 and a d[3] of 600 gives 1.
              if (d[3] < 521.5) {
                  pred = (float) 0;
              } else {
                  pred = (float) 1;
              }
          }
      } else {
          if (d[8] < 7.0) {
              pred = (float) 0;
          } else {
              if (GenModel.bitSetContains(GRPSPLIT2, 0, (int) d[31])) { // cat
                  pred = (float) 0.9375;
              } else {
                  pred = (float) 0;
              }
          }
      }
      return pred;
  }
  public static final byte[] GRPSPLIT0 = {0, 0, 0, 1};
  public static final byte[] GRPSPLIT1 = {2, 0, 0, 0};
  public static final byte[] GRPSPLIT2 = {1, 0, 0, 0};
}
