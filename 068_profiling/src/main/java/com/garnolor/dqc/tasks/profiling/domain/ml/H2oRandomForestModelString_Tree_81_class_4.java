/*
 * Scores a feature row through a fixed decision tree and returns a leaf value of 0, 0.25 or 1. The
 * root asks whether data[6] equals exactly 2.0. The unequal side is the large one and tests
 * data[38], data[2] and data[7], plus four bit sets on data[46], data[48], data[31] and data[49].
 * The equal side checks GRPSPLIT4 on data[32] and then two thresholds. Each of the five GRPSPLIT
 * tables is used by exactly one lookup, each with offset 0. As an example, data[6]=2.0, a data[32]
 * code in GRPSPLIT4, data[43]=50 and data[0]=10000 score 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_81_class_4 {
  static final double score0(double[] data) {
    double pred = 0.0f;
    // A NaN in data[6] is unequal to 2.0 and follows this branch.
    if (data[6] != 2.0) {
      // data[38] at 7784.0 or more, or NaN, ends at the 0.25 leaf.
      if (data[38] < 7784.0) {
        if (data[2] < 111.5) {
          // A data[46] code found in GRPSPLIT0 scores 1 directly. Only codes outside the set are
          // examined further.
          if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[46])) {
            if (data[7] < 1.3776679039001465) {
              // The left side needs both the data[48] and data[31] codes to be in their sets. It
              // then needs data[43] below 92.5, data[8] below 15.5 and data[12] of 3.5 or more to
              // score 1.
              if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48])) {
                pred = 0.0f;
              } else {
                if (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31])) {
                  pred = 0.0f;
                } else {
                  if (data[43] < 92.5) {
                    if (data[8] < 15.5) {
                      if (data[12] < 3.5) {
                        pred = 0.0f;
                      } else {
                        pred = 1.0f;
                      }
                    } else {
                      pred = 0.0f;
                    }
                  } else {
                    pred = 0.0f;
                  }
                }
              }
            } else {
              // For data[7] from 1.3776679039001465 up to just under 1.534479022026062, data[41]
              // below 20.0 scores 1 without any bit-set test. data[41] at 20.0 or more always
              // scores 1 on this side.
              if (data[41] < 20.0) {
                if (data[7] < 1.534479022026062) {
                  pred = 1.0f;
                } else {
                  if (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[49])) {
                    pred = 0.0f;
                  } else {
                    // Scoring 1 here needs data[12] below 3.0, data[38] below 390.5 and data[4] at
                    // 651.5 or more. For example, 2, 100 and 700 score 1.
                    if (data[12] < 3.0) {
                      if (data[38] < 390.5) {
                        if (data[4] < 651.5) {
                          pred = 0.0f;
                        } else {
                          pred = 1.0f;
                        }
                      } else {
                        pred = 0.0f;
                      }
                    } else {
                      pred = 0.0f;
                    }
                  }
                }
              } else {
                pred = 1.0f;
              }
            }
          } else {
            pred = 1.0f;
          }
        } else {
          pred = 0.0f;
        }
      } else {
        pred = 0.25f;
      }
    } else {
      // data[32] is truncated to int before the GRPSPLIT4 lookup. Codes outside the set score 0.
      if (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[32])) {
        pred = 0.0f;
      } else {
        if (data[43] < 92.3828125) {
          if (data[0] < 19121.0) {
            pred = 1.0f;
          } else {
            pred = 0.0f;
          }
        } else {
          pred = 0.0f;
        }
      }
    }
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0, 1, 0, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
  public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0};
  public static final byte[] GRPSPLIT3 = new byte[]{1, 0, 0, 0};
  public static final byte[] GRPSPLIT4 = new byte[]{1, 0, 0, 0};
}
