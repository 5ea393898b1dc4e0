/*
 * Scores one decision tree, splitting first on data[3] below 565; leaves are 0.0, 0.75 or 1.0,
 * with one category-set lookup of data[47] in GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_95_class_18 {
  static final double score0(double[] data) {
    // When data[3] is under 565, a data[79] of 0.5 or more returns 1.0.
    double pred =      (data[3] < 565.0
         ? (data[79] < 0.5
            ? (data[39] < 105.5
               ? (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 0.75F : 0.0F)
               : (data[37] < 3785.5
                  ? (data[11] < 3.5
                     ? 0.0F
                     : (data[14] < 0.5000000596046448 ? 1.0F : 0.0F))
                  : 1.0F))
            : 1.0F)
         : (data[9] < 18.5 ? (data[59] < 0.5 ? 1.0F : 0.0F) : 0.0F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {(byte)0,(byte)18,(byte)2,(byte)0};}
