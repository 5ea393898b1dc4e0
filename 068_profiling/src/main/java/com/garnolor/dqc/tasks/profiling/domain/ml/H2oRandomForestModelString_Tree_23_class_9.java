/*
 * Scores a row with a fixed decision tree. The result is 1 only when data[31] is in GRPSPLIT0,
 * data[12] is at least 7.5 and data[1] lies from 665.5 up to 2962.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_23_class_9 {
  static final double score0(double[] data){
    double pred =       ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31])
       ?  0.0F
       : (data[12] < 7.5
          ?  0.0F
          : (data[1] < 665.5
             ?  0.0F
             : (data[1] < 2962.0
                ?  1.0F
                :  0.0F))));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {
    (byte)0x01, (byte)0x00, (byte)0x00, (byte)0x00, 
  };
}
