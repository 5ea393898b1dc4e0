/*
 * Scores a row with a fixed decision tree. data[57] or data[56] at 0.5 or more, or a data[32] code
 * in GRPSPLIT0 at offset 57, gives 1; other rows go through a bitset test on data[44] and numeric
 * splits.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_24_class_2 {
  static final double score0(double[] data){
    // data[39] is split at 33.5 and then at 6.5, so only values from 6.5 up to 33.5 reach 1 in
    // that branch.
    double pred =       (data[57] < 0.5
       ? ( !GenModel.bitSetContains(GRPSPLIT0, 57, (int) data[32])
           ? (data[56] < 0.5
              ? (data[2] < 111.5
                 ? ( !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[44])
                     ?  0.0F
                     : (data[39] < 33.5
                        ? (data[7] < 1.06873619556427
                           ?  0.0F
                           : (data[28] < 0.2250000238418579
                              ?  0.0F
                              : (data[39] < 6.5
                                 ?  0.0F
                                 :  1.0F)))
                        :  0.0F))
                 :  0.0F)
              :  1.0F)
           :  1.0F)
       :  1.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {
    (byte)0x01, 
  };
  public static final byte[] GRPSPLIT1 = new byte[] {
    (byte)0x01, (byte)0x00, (byte)0x00, (byte)0x00, 
  };
}
