/*
 * Scores one decision tree returning 1.0 or 0.0: data[8] equal to 13.0 is decided by data[16] and
 * data[28], and other rows need data[35] in GRPSPLIT0, data[47] in GRPSPLIT1 and data[80] below
 * 0.5 to reach 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_95_class_5 {
  static final double score0(double[] data) {
    double pred =      (data[8] != 13.0
         ? (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[35])
            ? (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
               ? (data[80] < 0.5 ? 1.0F : 0.0F)
               : 0.0F)
            : 0.0F)
         : (data[16] < 0.0019531252328306437 ? (data[28] < 0.5000000596046448 ? 1.0F : 0.0F) : 1.0F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {(byte)1,(byte)0,(byte)0,(byte)0};
  public static final byte[] GRPSPLIT1 = {(byte)0,(byte)4,(byte)0,(byte)0};}
