/*
 * Walks one decision tree over the feature row d and returns 1 or 0 from the leaf it reaches. The
 * root splits d[4] at 569.5. Below that, a d[47] code in GRPSPLIT0 returns 1 at once; otherwise
 * numeric tests on d[29], d[4], d[5] and d[13] decide, with a bit-set test on d[48]. At or above
 * 569.5, only the d[47] code checked against GRPSPLIT2 matters.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_15_class_17 {
  static final double score0(double[] d) {
      double pred;
      if (d[4] < 569.5) {
          if (GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[47])) { // cat
              pred = (float) 1;
          } else {
              // The threshold sits just above 0.00390625, so a value of exactly 0.00390625 still
              // counts as below it.
              if (d[29] < 0.003906250465661287) {
                  if (d[4] < 102.5) {
                      if (d[5] < 22.33981704711914) {
                          if (d[13] < 0.5) {
                              if (GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[48])) { // cat
                                  pred = (float) 1;
                              } else {
                                  pred = (float) 0;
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
              } else {
                  pred = (float) 0;
              }
          }
      } else {
          if (GenModel.bitSetContains(GRPSPLIT2, 0, (int) d[47])) { // cat
              pred = (float) 1;
          } else {
              pred = (float) 0;
          }
      }
      return pred;
  }
  public static final byte[] GRPSPLIT0 = {16, 0, 0, 0};
  public static final byte[] GRPSPLIT1 = {1, 0, 0, 0};
  public static final byte[] GRPSPLIT2 = {6, 64, 6, 0};
}
