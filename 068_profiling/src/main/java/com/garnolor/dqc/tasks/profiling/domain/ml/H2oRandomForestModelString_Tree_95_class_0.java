/*
 * Scores one decision tree whose first split is an exact-equality test on data[8]; the other
 * branches use thresholds and category-set lookups of data[48] and data[49] in GRPSPLIT0 and
 * GRPSPLIT1, returning 1.0 or 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_95_class_0 {
  static final double score0(double[] data) {
    // A NaN in data[8] compares unequal to 10.0, so it takes the left branch.
    double pred =      (data[8] != 10.0
         ? (data[51] < 0.5
            ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
               ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49])
                  ? 0.0F
                  : (data[2] < 10826.5
                     ? (data[37] < 625.5
                        ? (data[18] < 0.28025001287460327 ? 0.0F : 1.0F)
                        : 0.0F)
                     : 1.0F))
               : 1.0F)
            : 1.0F)
         : (data[7] < 2.056065082550049 ? 0.0F : 1.0F));
    return pred;
  }

  /**
   * The (int) cast turns a NaN in data[48] into 0, so such a row is looked up as code 0.
   */
  public static final byte[] GRPSPLIT0 = {(byte)-32,(byte)0,(byte)1,(byte)0};
  public static final byte[] GRPSPLIT1 = {(byte)1,(byte)0,(byte)0,(byte)0};}
