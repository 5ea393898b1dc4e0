/*
 * Scores a feature row through a fixed decision tree and returns a leaf value of 0, 1 or
 * 0.7741935. The root splits on whether data[6] equals exactly 6.0. Only that side consults the
 * GRPSPLIT0 bit set on data[32]. The other side uses plain threshold tests on data[29], data[2]
 * and data[5].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_81_class_21 {
  static final double score0(double[] data) {
    double pred = 0.0f;
    // A NaN in data[6] compares unequal to 6.0, so it takes this first branch.
    if (data[6] != 6.0) {
      if (data[29] < 0.7451173067092896) {
        pred = 0.0f;
      } else {
        if (data[2] < 334.5) {
          pred = 0.0f;
        } else {
          if (data[5] < 8.113272666931152) {
            pred = 1.0f;
          } else {
            pred = 0.0f;
          }
        }
      }
    } else {
      // GRPSPLIT0 is read with offset 0. A row whose truncated data[32] code is not in the set
      // scores 0 without further tests.
      if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[32])) {
        pred = 0.0f;
      } else {
        if (data[41] < 37.0) {
          // On this path a row scores 1 either when data[73] is 0.5 or more, or when it passes
          // each of the following lower-bound tests on data[29], data[39], data[11] and data[5].
          if (data[73] < 0.5) {
            if (data[29] < 0.5156250596046448) {
              pred = 0.0f;
            } else {
              if (data[39] < 33.5) {
                pred = 0.0f;
              } else {
                if (data[11] < 2.5) {
                  pred = 0.0f;
                } else {
                  if (data[5] < 5.904880523681641) {
                    pred = 0.0f;
                  } else {
                    pred = 1.0f;
                  }
                }
              }
            }
          } else {
            pred = 1.0f;
          }
        } else {
          // The float literal widens to a double that differs slightly from its decimal text.
          pred = 0.7741935f;
        }
      }
    }
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
}
