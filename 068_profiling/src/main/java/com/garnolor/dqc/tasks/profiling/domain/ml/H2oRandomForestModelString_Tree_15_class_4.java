/*
 * Walks one decision tree over the feature row d and returns 1 or 0. A d[58] of 0.5 or more, or
 * NaN, returns 1 at once. Otherwise d[9] splits at 3.5. The low side needs the d[32] code in
 * GRPSPLIT0 and d[29] of at least about 0.512. The high side tries the d[34] code and then a long
 * chain whose leaves are mostly 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_15_class_4 {
  static final double score0(double[] d) {
      double pred;
      if (d[58] < 0.5) {
          if (d[9] < 3.5) {
              if (GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[32])) { // cat
                  if (d[29] < 0.5117188096046448) {
                      pred = (float) 0;
                  } else {
                      pred = (float) 1;
                  }
              } else {
                  pred = (float) 0;
              }
          } else {
              if (GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[34])) { // cat
                  pred = (float) 1;
              } else {
                  if (d[27] < 0.01171875186264515) {
                      if (d[71] < 0.5) {
                          if (d[39] < 33.5) {
                              if (GenModel.bitSetContains(GRPSPLIT2, 0, (int) d[49])) { // cat
                                  pred = (float) 1;
                              } else {
                                  // GRPSPLIT3 holds the same bytes as GRPSPLIT0 and is tested here
                                  // on d[32] again, at a deeper node.
                                  if (GenModel.bitSetContains(GRPSPLIT3, 0, (int) d[32])) { // cat
                                      if (d[21] < 0.5000000596046448) {
                                          // This branch already has d[9] at least 3.5, so a 1
                                          // needs d[9] from 3.5 up to 16; for example, 10 gives 1
                                          // and 20 gives 0.
                                          if (d[9] < 16.0) {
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
          pred = (float) 1;
      }
      return pred;
  }
  public static final byte[] GRPSPLIT0 = {1, 0, 0, 0};
  public static final byte[] GRPSPLIT1 = {0, 0, 0, 2};
  public static final byte[] GRPSPLIT2 = {0, 0, -128, 0};
  public static final byte[] GRPSPLIT3 = {1, 0, 0, 0};
}
