/*
 * Scores one decision tree: small data[2] values are settled by looking up data[35] in GRPSPLIT0,
 * and larger ones by GRPSPLIT1 on data[33] and then thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_95_class_20 {
  static final double score0(double[] data) {
    // The 0.25 leaf needs data[29] at least 0.996, data[12] at least 4.5 and data[2] at least
    // 2021.5.
    double pred =      (data[2] < 13.5
         ? (GenModel.bitSetContains(GRPSPLIT0, 12, (int) data[35]) ? 1.0F : 0.0F)
         : (!GenModel.bitSetContains(GRPSPLIT1, 19, (int) data[33])
            ? (data[29] < 0.9960938692092896
               ? 0.0F
               : (data[12] < 4.5
                  ? 0.0F
                  : (data[2] < 2021.5 ? 0.0F : 0.25F)))
            : 1.0F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {(byte)3,(byte)-69,(byte)33,(byte)91,(byte)-125,(byte)76,(byte)-116,(byte)41};
  public static final byte[] GRPSPLIT1 = {(byte)9,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)12};}
