/*
 * Scores a row with a fixed decision tree. data[29] below 0.98242 gives 0, and a data[32] code in
 * GRPSPLIT0 at offset 15 gives 1; the remaining rows need data[1] of at least 2990.5 and two more
 * thresholds to reach 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_24_class_20 {
  static final double score0(double[] data){
    double pred =       (data[29] < 0.9824219942092896
       ?  0.0F
       : ( !GenModel.bitSetContains(GRPSPLIT0, 15, (int) data[32])
           ? (data[1] < 2990.5
              ?  0.0F
              : (data[56] < 0.5
                 ? (data[25] < 0.01562500186264515
                    ?  1.0F
                    :  0.0F)
                 :  0.0F))
           :  1.0F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {
    (byte)0x07, (byte)0xC6, (byte)0x40, (byte)0x04, (byte)0x42, 
    (byte)0x89, (byte)0xE5, (byte)0x3D, 
  };
}
