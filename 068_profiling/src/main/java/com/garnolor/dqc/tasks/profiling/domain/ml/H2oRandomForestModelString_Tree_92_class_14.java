/*
 * Fixed decision tree scoring one row, split first on data[9] at 15.5. The lower side runs three
 * category tests, on data[47], data[32] and data[31], before its thresholds. The upper side needs
 * data[10] to be exactly 2, then thresholds on data[1], data[39], data[7] and data[37]. Leaves are
 * 0.0, 0.5, about 0.667 and 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_92_class_14 {
  static final double score0(double[] data) {
    double pred;
      if (data[9] < 15.5D) {
          if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) {
              pred = 0.0F;
          } else {
              if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[32])) {
                  pred = 0.0F;
              } else {
                  if (data[42] < 91.50904846191406D) {
                      if (data[58] < 0.5D) {
                          if (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31])) {
                              pred = 0.0F;
                          } else {
                              if (data[27] < 0.42500004172325134D) {
                                  if (data[76] < 0.5D) {
                                      if (data[41] < 58.0D) {
                                          // data[9] is already below 15.5 here, so this second cut
                                          // gives 1.0 only for data[9] in [10.5, 15.5), such as
                                          // 12, while 8 gives 0.0.
                                          if (data[9] < 10.5D) {
                                              pred = 0.0F;
                                          } else {
                                              pred = 1.0F;
                                          }
                                      } else {
                                          pred = 1.0F;
                                      }
                                  } else {
                                      pred = 1.0F;
                                  }
                              } else {
                                  pred = 0.0F;
                              }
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
          // Exact match on 2: a NaN or any other value, such as 2.5, ends at 0.0.
          if (data[10] != 2.0F) {
              pred = 0.0F;
          } else {
              if (data[1] < 886.5D) {
                  pred = 0.0F;
              } else {
                  if (data[39] < 11.5D) {
                      if (data[7] < 2.003880500793457D) {
                          if (data[37] < 937.5D) {
                              pred = 0.0F;
                          } else {
                              if (data[74] < 0.5D) {
                                  // data[37] has already passed 937.5 above, so 0.5 needs it to be
                                  // not below 976.5: 950 gives 0.0 and 1000 gives 0.5.
                                  if (data[37] < 976.5D) {
                                      pred = 0.0F;
                                  } else {
                                      pred = 0.5F;
                                  }
                              } else {
                                  pred = 0.0F;
                              }
                          }
                      } else {
                          pred = 0.0F;
                      }
                  } else {
                      // Rows with data[39] not below 11.5 skip the data[7] and data[37] tests and
                      // get the float near 0.667, widened to double.
                      pred = 0.6666667F;
                  }
              }
          }
      }
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 1,0,32,0 };
  public static final byte[] GRPSPLIT1 = { 1,0,16,0 };
  public static final byte[] GRPSPLIT2 = { 1,0,0,0 };
}
