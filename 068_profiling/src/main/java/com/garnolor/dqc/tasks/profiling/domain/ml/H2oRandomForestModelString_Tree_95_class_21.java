/*
 * Scores one decision tree over data[39] bands split at 40.5 and 56.5, using a GRPSPLIT0 lookup of
 * data[35] in the lowest band and thresholds elsewhere; leaves are 0.0, 0.5 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_95_class_21 {
  static final double score0(double[] data) {
    // Example: data[39]=60, data[6]=5, data[75]=0, data[41]=400 returns 1.0 from the data[41]
    // test.
    double pred =      (data[39] < 40.5
         ? (GenModel.bitSetContains(GRPSPLIT0, 70, (int) data[35])
            ? 1.0F
            : (data[39] < 23.0
               ? 0.0F
               : (data[37] < 235.5
                  ? 0.0F
                  : (data[23] < 0.5000000596046448 ? 0.5F : 0.0F))))
         : (data[39] < 56.5
            ? (data[39] < 48.5
               ? (data[37] < 196.5 ? 1.0F : 0.0F)
               : (data[4] < 644.0
                  ? 0.0F
                  : (data[28] < 0.0546875074505806
                     ? (data[41] < 39.0
                        ? (data[36] < 3.5 ? (data[73] < 0.5 ? 0.0F : 1.0F) : 1.0F)
                        : 1.0F)
                     : 0.0F)))
            : (data[6] < 9.5
               ? (data[75] < 0.5
                  ? (data[41] < 331.5 ? 0.0F : 1.0F)
                  : 1.0F)
               : 0.0F)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {(byte)1};}
