/*
 * Scores a feature row through a fixed decision tree and returns 0, 0.6296296 or 1. A data[6] of
 * exactly 15.0 gives 0.6296296 at once. Otherwise data[67] splits the rows: high values depend
 * only on data[7], and low values go through narrowing data[25] ranges and a bit-set test on
 * data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_81_class_7 {
  static final double score0(double[] data) {
    double pred = 0.0f;
    if (data[6] != 15.0) {
      if (data[67] < 0.5) {
        if (data[25] < 0.007812500931322575) {
          // This nested test narrows data[25] to below 0.0007324219914153218. Values between that
          // and 0.007812500931322575 are decided by data[23] instead.
          if (data[25] < 0.0007324219914153218) {
            if (data[8] < 15.5) {
              if (data[30] < 0.2968750298023224) {
                // The GRPSPLIT0 lookup uses offset 32 on the truncated data[47] code.
                if (!GenModel.bitSetContains(GRPSPLIT0, 32, (int) data[47])) {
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
            if (data[23] < 0.5000000596046448) {
              pred = 0.0f;
            } else {
              pred = 1.0f;
            }
          }
        } else {
          pred = 0.0f;
        }
      } else {
        if (data[7] < 1.4820365905761719) {
          pred = 0.0f;
        } else {
          pred = 1.0f;
        }
      }
    } else {
      pred = 0.6296296f;
    }
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1};
}
