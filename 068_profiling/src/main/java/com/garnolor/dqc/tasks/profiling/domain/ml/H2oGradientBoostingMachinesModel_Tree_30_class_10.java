/*
 * Scores a row through one decision tree on columns 6, 47, 89, 26, 10, 8, 50 and 2, returning the
 * leaf it reaches.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_30_class_10 {
  static final double score0(double[] data) {
    // When data[6] == 39.0, only the data[2] < 920.5 test remains; a value of 900 yields
    // 0.09146588.
    double pred = (data[6] != 39.0)?((!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]))?(data[89] < 0.5?(data[26] < 0.1875000298023224?(data[10] < 1.5?-0.095777705F:-0.09598434F):(data[8] < 14.0?0.0963062F:-0.095738135F)):-0.09811483F):(data[50] < 0.5?0.071929865F:-0.09567593F)):(data[2] < 920.5?0.09146588F:-0.09567925F);
    return pred;
  }
  
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)0, (byte)16, (byte)0};
}
