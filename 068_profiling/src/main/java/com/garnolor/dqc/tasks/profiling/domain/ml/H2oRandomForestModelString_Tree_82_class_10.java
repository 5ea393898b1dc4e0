/*
 * Scores a feature row through a fixed decision tree of numeric threshold tests and returns 0, 0.5
 * or 1. data[5] against 22.339818954467773 picks the side. The low side can only give 0 or 0.5.
 * The high side requires data[95] below 0.5 and then works through narrowing ranges of data[23],
 * data[2], data[27], data[7], data[9] and data[30].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_82_class_10 {
  static final double score0(double[] data) {
    double pred = 0.0f;
    if (data[5] < 22.339818954467773) {
      if (data[3] < 173.5) {
        pred = 0.0f;
      } else {
        if (data[23] < 0.6679688692092896) {
          pred = 0.0f;
        } else {
          // The 0.5 leaf needs data[3] of 173.5 or more and data[23] of 0.6679688692092896 or
          // more.
          pred = 0.5f;
        }
      }
    } else {
      if (data[95] < 0.5) {
        if (data[23] < 0.009765625931322575) {
          // The two data[2] tests carve out ranges. Below 200.0 scores 1, for example 150. From
          // 200.0 up to just under 223.5 scores 0, and 223.5 or more also scores 0.
          if (data[2] < 223.5) {
            if (data[2] < 200.0) {
              pred = 1.0f;
            } else {
              pred = 0.0f;
            }
          } else {
            pred = 0.0f;
          }
        } else {
          if (data[27] < 0.9843751192092896) {
            pred = 0.0f;
          } else {
            // Reaching 1 here needs data[27] of 0.9843751192092896 or more, data[7] below
            // 1.0436878204345703, data[9] below 44.5 and data[30] of 0.30000004172325134 or more.
            if (data[7] < 1.0436878204345703) {
              if (data[9] < 44.5) {
                if (data[30] < 0.30000004172325134) {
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
        pred = 0.0f;
      }
    }
    return pred;
  }
}
