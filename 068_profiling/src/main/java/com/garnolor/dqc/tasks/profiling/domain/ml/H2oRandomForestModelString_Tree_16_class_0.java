/*
 * Returns 1 for a d[47] code in GRPSPLIT0. Otherwise d[1] must be below 499.5 to reach a nonzero
 * leaf, and d[50], d[11] and d[51] then choose between 0, 1 and about 0.444.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_16_class_0 {
  static final double score0(double[] d) {
      double pred;
      if (GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[47])) { // cat
          pred = (float) 1;
      } else {
          if (d[1] < 499.5) {
              if (d[50] < 0.5) {
                  if (d[11] < 25.5) {
                      pred = (float) 0;
                  } else {
                      if (d[51] < 0.5) {
                          pred = (float) 0;
                      } else {
                          pred = (float) 1;
                      }
                  }
              } else {
                  // Reached when d[50] is 0.5 or more, or NaN.
                  pred = (float) 0.44444445;
              }
          } else {
              pred = (float) 0;
          }
      }
      return pred;
  }
  public static final byte[] GRPSPLIT0 = {0, 33, 0, 58};
}
