/*
 * Walks one fixed decision tree over the feature row d and returns the value of the leaf it
 * reaches: 0, 0.6, about 0.714 or 1. A numeric node takes its first branch only when the feature
 * is below the threshold, so a NaN feature, whose comparisons are false, goes to the else branch.
 * A categorical node truncates the feature to an int code and tests it against a GRPSPLIT bit set
 * with GenModel.bitSetContains. Nothing is kept between calls.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_15_class_16 {
  static final double score0(double[] d) {
      double pred;
      // The test is negated, so codes found in GRPSPLIT0 skip the whole subtree and take the 1
      // leaf at the bottom.
      if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[35])) { // cat
          if (GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[47])) { // cat
              pred = (float) 1;
          } else {
              if (d[6] < 5.5) {
                  if (d[1] < 443.5) {
                      if (d[29] < 0.2500000298023224) {
                          if (d[30] < 0.8437501192092896) {
                              pred = (float) 0;
                          } else {
                              pred = (float) 1;
                          }
                      } else {
                          pred = (float) 0;
                      }
                  } else {
                      if (d[41] < 17.5) {
                          if (GenModel.bitSetContains(GRPSPLIT2, 0, (int) d[48])) { // cat
                              pred = (float) 0.71428573;
                          } else {
                              pred = (float) 0;
                          }
                      } else {
                          pred = (float) 0.6;
                      }
                  }
              } else {
                  pred = (float) 0;
              }
          }
      } else {
          pred = (float) 1;
      }
      return pred;
  }
  public static final byte[] GRPSPLIT0 = {-66, 13, 0, 0};
  public static final byte[] GRPSPLIT1 = {-128, 0, 8, 0};
  public static final byte[] GRPSPLIT2 = {1, 0, 0, 0};
}
