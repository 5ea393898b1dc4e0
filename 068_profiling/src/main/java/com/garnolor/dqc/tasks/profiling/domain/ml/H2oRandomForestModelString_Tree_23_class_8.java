/*
 * Scores a row with a one-split tree: it returns 1 when the int code of data[31], read at offset
 * 26, is in GRPSPLIT0, and 0 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_23_class_8 {
  static final double score0(double[] data){
    double pred =       ( !GenModel.bitSetContains(GRPSPLIT0, 26, (int) data[31])
       ?  0.0F
       :  1.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {
    (byte)0x03, (byte)0x00, (byte)0x06, (byte)0x00, (byte)0x00, 
    (byte)0x00, (byte)0x38, (byte)0x01, 
  };
}
