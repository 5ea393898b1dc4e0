/*
 * Walks one row of numeric features down a fixed decision tree and returns the value of the leaf
 * it reaches, which is 0, 0.2 or 1. The first test looks up the integer code of data[32] in the
 * GRPSPLIT0 bit set with offset 15. Rows whose code is in the set score 1 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_81_class_20 {
  static final double score0(double[] data) {
    double pred = 0.0f;
    // The (int) cast truncates toward zero, so 7.9 is looked up as 7, and a NaN becomes 0.
    if (!GenModel.bitSetContains(GRPSPLIT0, 15, (int) data[32])) {
      if (data[38] < 3516.0) {
        if (data[23] < 0.007812500931322575) {
          pred = 0.0f;
        } else {
          if (data[22] < 0.0012361551634967327) {
            pred = 0.0f;
          } else {
            if (data[1] < 2215.5) {
              pred = 0.0f;
            } else {
              pred = 1.0f;
            }
          }
        }
      } else {
        // A NaN in data[38] fails the comparison and lands in this 0.2 leaf.
        pred = 0.2f;
      }
    } else {
      pred = 1.0f;
    }
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{31, -42, 97, 108, 127, -23, -19, -3};
}
