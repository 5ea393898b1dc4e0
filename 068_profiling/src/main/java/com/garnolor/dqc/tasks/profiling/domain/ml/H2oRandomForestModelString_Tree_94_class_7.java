/*
 * Evaluates one decision tree on a feature row, returning 1.0 or 0.0 from nested threshold
 * comparisons and a category-set check of data[47] against GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_94_class_7 {
  static final double score0(double[] data) {
    // Example: data[25]=0, data[29]=0, data[68]=1 reaches the 1.0 leaf without any set lookup.
    double pred =      (data[25] < 0.0009765626164153218
         ? (data[29] < 0.006835938431322575
            ? (data[68] < 0.5
               ? (data[11] < 9.5
                  ? (GenModel.bitSetContains(GRPSPLIT0, 32, (int) data[47]) ? 1.0F : 0.0F)
                  : 0.0F)
               : 1.0F)
            : 0.0F)
         : (data[37] < 781.5
            ? 0.0F
            : (data[23] < 0.5468750596046448
               ? 0.0F
               : (data[11] < 9.5 ? 1.0F : 0.0F))));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {(byte)1};}
