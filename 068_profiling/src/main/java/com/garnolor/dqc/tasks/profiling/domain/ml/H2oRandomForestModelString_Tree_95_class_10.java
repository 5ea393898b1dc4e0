/*
 * Scores one decision tree over a feature row; when data[8] equals 10.0, data[2] alone decides,
 * while other rows need data[35] in GRPSPLIT0 and then pass further threshold tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_95_class_10 {
  static final double score0(double[] data) {
    // On the deepest path data[26] is tested twice: values from 0.3006 up to but not including
    // 0.925 give 1.0, and anything else there gives 0.0.
    double pred =      (data[8] != 10.0
         ? (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[35])
            ? (data[11] < 9.5
               ? 0.0F
               : (data[20] < 0.0664062574505806
                  ? (data[6] < 33.5
                     ? 0.0F
                     : (data[50] < 0.5
                        ? (data[9] < 70.5
                           ? (data[26] < 0.9250000715255737
                              ? (data[26] < 0.3006250262260437 ? 0.0F : 1.0F)
                              : 0.0F)
                           : 0.0F)
                        : (data[8] < 23.0 ? 1.0F : 0.11111111F)))
                  : 0.0F))
            : 0.0F)
         : (data[2] < 279.5 ? 1.0F : 0.0F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {(byte)1,(byte)0,(byte)0,(byte)0};}
