/*
 * Scores a row with a fixed decision tree. Before data[1], data[10] or a bitset test on data[49]
 * can give 1, data[31] must be in GRPSPLIT0 and data[21] must be at least 0.8857.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_23_class_6 {
  static final double score0(double[] data){
    double pred =       ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31])
       ?  0.0F
       : (data[21] < 0.8857423067092896
          ?  0.0F
          : (data[1] < 333.5
             ? ( !GenModel.bitSetContains(GRPSPLIT1, 35, (int) data[49])
                 ?  0.0F
                 :  1.0F)
             : (data[10] < 2.5
                ?  1.0F
                :  0.0F))));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {
    (byte)0x01, (byte)0x00, (byte)0x00, (byte)0x00, 
  };
  /**
   * One-byte bitset, read from offset 35.
   */
  public static final byte[] GRPSPLIT1 = new byte[] {
    (byte)0x01, 
  };
}
