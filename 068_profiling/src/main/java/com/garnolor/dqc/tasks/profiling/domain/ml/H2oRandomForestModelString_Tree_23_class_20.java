/*
 * Scores a row with a one-split tree: the category code in data[31] is cast to int and looked up
 * in GRPSPLIT0 with a bit offset of 16.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_23_class_20 {
  static final double score0(double[] data){
    double pred =       ( !GenModel.bitSetContains(GRPSPLIT0, 16, (int) data[31])
         ?  0.0011560693F
         :  1.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {
    (byte)0x4F, (byte)0xA1, (byte)0xFD, (byte)0x65, (byte)0xF1, 
    (byte)0xBF, (byte)0x7B, (byte)0x10, (byte)0x02, 
  };
}
