/*
 * Scores a row with a fixed decision tree. Codes in data[31] that are not in GRPSPLIT0 give 0, and
 * the rest go through numeric splits to 0, 0.9166667 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_23_class_5 {
  static final double score0(double[] data){
    // data[9] != 19.0 tests for one exact value, so with data[63] below 0.5 only exactly 19.0
    // reaches 1; a NaN counts as not equal.
    double pred =       ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31])
       ?  0.0F
       : (data[16] < 0.0019531252328306437
          ? (data[1] < 554.5
             ? (data[8] < 9.5
                ?  0.0F
                : (data[7] < 0.7097076773643494
                   ?  0.9166667F
                   :  0.0F))
             :  0.0F)
          : (data[63] < 0.5
             ? (data[9] != 19.0
                ?  0.0F
                :  1.0F)
             :  1.0F)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {
    (byte)0x01, (byte)0x00, (byte)0x00, (byte)0x00, 
  };
}
