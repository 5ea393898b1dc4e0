/*
 * Scores one feature row with a fixed decision tree whose whole right side is a single nested
 * ternary expression; the result is 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_82_class_3 {
  static final double score0(double[] data) {
    double pred;
     // A NaN in data[5] fails the comparison and falls into the ternary branch rather than
     // returning 0.
     if (data[5] < 17.894023895263672f) {
        pred =  0.0f;
        return pred;
    } else {
        // A code in GRPSPLIT0 (offset 3) always yields 1; otherwise data[3] picks between two
        // subtrees. For example, with the code outside the set, data[3]=25, data[23]=0.3 and
        // data[16]=0.5 give 1. With data[3]=10 and data[2]=400, the path reaches data[14] and
        // data[50] and gives 1 only when both are below their thresholds.
        pred = !GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47])
              ?   data[3] < 19.5f
              ?   data[2] < 446.5f
              ?   data[2] < 393.0f
              ?   0.0f
              :   data[14] < 0.2656250298023224f
              ?   data[50] < 0.5f
              ?   1.0f
              :   0.0f
              :  0.0f
              :  0.0f
              :   data[23] < 0.4765625596046448f
              ?   data[16] < 0.01562500186264515f
              ?   0.0f
              :   1.0f
              :   data[21] < 0.1562500149011612f
              ?   data[2] < 2455.5f
              ?   data[7] < 2.13747239112854f
              ?   0.0f
              :   1.0f
              :  0.0f
              :  1.0f
              :  1.0f;
        return pred;
    }
  }

  // bitsets follow (categorical feature decisions)
  public static final byte[] GRPSPLIT0 = 
  {(byte)1, (byte)48, (byte)0, (byte)0, (byte)56};
  // bitsets end

}
