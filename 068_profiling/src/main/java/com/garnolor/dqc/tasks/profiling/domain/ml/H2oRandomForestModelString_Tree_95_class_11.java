/*
 * Scores one decision tree returning 1.0 or 0.0; rows with data[8] equal to 9.0 go to data[2] and
 * data[28] thresholds, and the rest must pass two category-set lookups before data[2] decides.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_95_class_11 {
  static final double score0(double[] data) {
    // Example: data[8]=9, data[2]=900, data[28]=0.7 returns 1.0.
    double pred =      (data[8] != 9.0
         ? (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[35])
            ? (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
               ? (data[2] < 558.0 ? 0.0F : 1.0F)
               : 0.0F)
            : 0.0F)
         : (data[2] < 865.0
            ? 0.0F
            : (data[28] < 0.6015625596046448 ? 0.0F : 1.0F)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {(byte)1,(byte)0,(byte)0,(byte)0};
  public static final byte[] GRPSPLIT1 = {(byte)0,(byte)0,(byte)16,(byte)0};}
