/*
 * Scores one row with a fixed decision tree rooted at data[72]. If data[72] is not below 0.5, only
 * data[5] decides, at about 9.0. Below 0.5, a data[31] category test with offset 49, a data[23]
 * threshold and a data[34] category test lead into branches split on data[8]. Leaves are 0.0, 1.0
 * and about 0.667.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_92_class_15 {
  static final double score0(double[] data) {
    double pred;
      if (data[72] < 0.5D) {
          // The 49 is the bit offset given to GenModel.bitSetContains. GRPSPLIT0 is a single byte,
          // so only eight int-cast data[31] codes, counted from 49, can match and send the row to
          // 1.0.
          if (!GenModel.bitSetContains(GRPSPLIT0, 49, (int) data[31])) {
              if (data[23] < 0.1230468899011612D) {
                  if (data[37] < 6165.5D) {
                      if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[34])) {
                          pred = 0.0F;
                      } else {
                          if (data[8] < 6.5D) {
                              if (data[22] < 0.011075950227677822D) {
                                  // data[8] is below 6.5 here, and only a value of exactly 4
                                  // continues; other values, such as 5, give 0.0.
                                  if (data[8] != 4.0F) {
                                      pred = 0.0F;
                                  } else {
                                      if (data[29] < 0.6000000834465027D) {
                                          pred = 0.0F;
                                      } else {
                                          // Path to 1.0 in this branch: data[22] below about
                                          // 0.011, data[8] = 4, data[29] not below 0.6, and
                                          // data[37] in [121, 6165.5), for example 500.
                                          if (data[37] < 121.0D) {
                                              pred = 0.0F;
                                          } else {
                                              pred = 1.0F;
                                          }
                                      }
                                  }
                              } else {
                                  // When data[22] is not below about 0.011, 1.0 needs data[41]
                                  // below 19.5 and data[5] not below about 11.2, for example
                                  // data[41] = 10 and data[5] = 15.
                                  if (data[41] < 19.5D) {
                                      if (data[5] < 11.203296661376953D) {
                                          pred = 0.0F;
                                      } else {
                                          pred = 1.0F;
                                      }
                                  } else {
                                      pred = 0.0F;
                                  }
                              }
                          } else {
                              // data[8] is not below 6.5 here, NaN included. Only values under
                              // 8.5, such as 7 or 8, go on, and a NaN fails this test too.
                              if (data[8] < 8.5D) {
                                  if (data[87] < 0.5D) {
                                      if (data[88] < 0.5D) {
                                          if (data[27] < 0.5000000596046448D) {
                                              if (data[11] < 7.5D) {
                                                  // With data[11] below 7.5, the leaf is the float
                                                  // near 0.667, widened to double.
                                                  pred = 0.6666667F;
                                              } else {
                                                  if (data[71] < 0.5D) {
                                                      pred = 1.0F;
                                                  } else {
                                                      if (data[39] < 73.5D) {
                                                          // Reached with data[71] not below 0.5 and data[39]
                                                          // below 73.5; data[73] then picks 1.0 or 0.0.
                                                          if (data[73] < 0.5D) {
                                                              pred = 0.0F;
                                                          } else {
                                                              pred = 1.0F;
                                                          }
                                                      } else {
                                                          pred = 1.0F;
                                                      }
                                                  }
                                              }
                                          } else {
                                              pred = 0.0F;
                                          }
                                      } else {
                                          pred = 0.0F;
                                      }
                                  } else {
                                      pred = 0.0F;
                                  }
                              } else {
                                  pred = 0.0F;
                              }
                          }
                      }
                  } else {
                      pred = 1.0F;
                  }
              } else {
                  pred = 0.0F;
              }
          } else {
              pred = 1.0F;
          }
      } else {
          // Right subtree of the root, where data[72] is not below 0.5. data[5] alone decides: 5
          // gives 0.0 and 12 gives 1.0.
          if (data[5] < 9.002431869506836D) {
              pred = 0.0F;
          } else {
              pred = 1.0F;
          }
      }
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 1 };
  public static final byte[] GRPSPLIT1 = { 1,0,0,0 };
}
