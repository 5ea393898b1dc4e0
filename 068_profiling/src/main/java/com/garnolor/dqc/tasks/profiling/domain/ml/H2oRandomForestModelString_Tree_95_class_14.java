/*
 * Scores one decision tree over a feature row, splitting first on data[39] into bands below 25.5,
 * from 25.5 to 41.5 and above, with category-set lookups of data[35] and data[47] and leaves of
 * 0.0, 0.875 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_95_class_14 {
  static final double score0(double[] data) {
    // Example: data[39]=30, data[76]=0, data[89]=0, data[55]=0 takes the middle band and returns
    // 0.875.
    double pred =      (data[39] < 25.5
         ? (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[35])
            ? (data[39] < 6.0
               ? 0.0F
               : (data[37] < 937.5
                  ? 0.0F
                  : (data[39] != 13.0
                     ? (data[29] < 0.5937500596046448
                        ? 0.0F
                        : (data[39] < 8.0 ? 1.0F : 0.0F))
                     : 1.0F)))
            : 0.0F)
         : (data[39] < 41.5
            ? (data[76] < 0.5
               ? (data[89] < 0.5
                  ? (data[55] < 0.5 ? 0.875F : 0.0F)
                  : 0.0F)
               : 1.0F)
            : (data[6] < 9.5
               ? (data[41] < 316.5
                  ? (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
                     ? 1.0F
                     : (data[6] != 6.0
                        ? 0.0F
                        : (data[10] < 0.5
                           ? 0.0F
                           : (data[36] != 3.0 ? 0.0F : (data[39] < 70.0 ? 0.0F : 1.0F)))))
                  : (data[12] < 2.0 ? 1.0F : 0.0F))
               : 0.0F)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {(byte)1,(byte)0,(byte)0,(byte)0};
  /**
   * GRPSPLIT1 is consulted only when data[39] is 41.5 or more, data[6] is under 9.5 and data[41]
   * is under 316.5.
   */
  public static final byte[] GRPSPLIT1 = {(byte)0,(byte)0,(byte)32,(byte)0};}
