/*
 * Scores a feature row through a fixed decision tree and returns 0 or 1. data[5] at
 * 11.669909477233887 or more, or NaN, scores 0. Below it, data[55] chooses between a short
 * data[53] test and a chain on data[12], data[37], data[5] and a bit-set check on data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_82_class_1 {
  static final double score0(double[] data) {
    double pred = 0.0f;
    if (data[5] < 11.669909477233887) {
      if (data[55] < 0.5) {
        if (data[12] < 1.5) {
          if (data[37] < 469.5) {
            pred = 0.0f;
          } else {
            // data[5] is tested a second time. The path to the bit-set test needs data[5] from
            // 7.418617248535156 up to just under 11.669909477233887, for example 9.0.
            if (data[5] < 7.418617248535156) {
              pred = 0.0f;
            } else {
              if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) {
                pred = 0.0f;
              } else {
                pred = 1.0f;
              }
            }
          }
        } else {
          pred = 0.0f;
        }
      } else {
        // For whole-number inputs, data[53] of 1 scores 1 and 0 scores 0.
        if (data[53] < 0.5) {
          pred = 0.0f;
        } else {
          pred = 1.0f;
        }
      }
    } else {
      pred = 0.0f;
    }
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
}
