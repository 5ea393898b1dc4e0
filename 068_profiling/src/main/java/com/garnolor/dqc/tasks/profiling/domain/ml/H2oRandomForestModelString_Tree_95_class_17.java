/*
 * Scores one decision tree returning 1.0 or 0.0: rows with data[8] equal to 15.0 are decided by
 * data[2] at 488.5, and the others need data[35] in GRPSPLIT0, then either data[47] in GRPSPLIT1
 * or data[13] at least 0.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_95_class_17 {
  static final double score0(double[] data) {
    double pred =      (data[8] != 15.0
         ? (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[35])
            ? (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
               ? 1.0F
               : (data[13] < 0.5 ? 0.0F : 1.0F))
            : 0.0F)
         : (data[2] < 488.5 ? 0.0F : 1.0F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {(byte)1,(byte)0,(byte)0,(byte)0};
  public static final byte[] GRPSPLIT1 = {(byte)22,(byte)72,(byte)4,(byte)0};}
