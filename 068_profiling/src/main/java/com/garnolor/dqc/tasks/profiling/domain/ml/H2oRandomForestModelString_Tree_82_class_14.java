/*
 * Scores a feature row through a fixed decision tree and returns 0, 0.125, 0.27272728 or 1.
 * data[39] against 25.5 picks the side. Each side starts with its own bit-set test, GRPSPLIT0 on
 * data[47] or GRPSPLIT1 on data[49], and a code outside the set scores 0. The high side is split
 * further by data[71], then by thresholds and an exact-value test on data[9].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_82_class_14 {
  static final double score0(double[] data) {
    double pred = 0.0f;
    if (data[39] < 25.5) {
      if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) {
        pred = 0.0f;
      } else {
        // With a data[47] code in the set, data[7] of 1.8890749216079712 or more gives 0.125.
        // Lower data[7] is decided by data[25].
        if (data[7] < 1.8890749216079712) {
          if (data[25] < 0.1093750149011612) {
            pred = 0.0f;
          } else {
            pred = 1.0f;
          }
        } else {
          pred = 0.125f;
        }
      }
    } else {
      if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49])) {
        pred = 0.0f;
      } else {
        if (data[71] < 0.5) {
          if (data[29] < 0.5117188096046448) {
            pred = 0.0f;
          } else {
            if (data[2] < 670.0) {
              if (data[22] < 0.0017187499906867743) {
                if (data[74] < 0.5) {
                  // This leaf needs data[29] of 0.5117188096046448 or more, data[2] below 670.0,
                  // data[22] below 0.0017187499906867743 and data[74] below 0.5.
                  pred = 0.27272728f;
                } else {
                  pred = 0.0f;
                }
              } else {
                pred = 0.0f;
              }
            } else {
              pred = 0.0f;
            }
          }
        } else {
          // data[25] of 0.0234375037252903 or more, or NaN, scores 1 directly.
          if (data[25] < 0.0234375037252903) {
            // A data[9] of exactly 11.0 is routed to the data[73] test. Any other value, including
            // NaN, goes through data[41], data[75] and data[36].
            if (data[9] != 11.0) {
              if (data[41] < 39.0) {
                if (data[75] < 0.5) {
                  if (data[36] < 3.5) {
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
            } else {
              if (data[73] < 0.5) {
                pred = 1.0f;
              } else {
                pred = 0.0f;
              }
            }
          } else {
            pred = 1.0f;
          }
        }
      }
    }
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 32, 1};
  public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
}
