/*
 * Scores a row with a fixed decision tree. data[87] at 0.5 or more gives 1, data[9] at 14.5 or
 * more gives 0, and in between, bitset tests on data[48] and data[34] lead into numeric splits.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_24_class_18 {
  static final double score0(double[] data){
    // A data[48] code found in GRPSPLIT0 gives 1 at once; otherwise data[34] must be in GRPSPLIT1
    // and data[27] at least 0.98438 before any nonzero leaf can be reached.
    double pred =       (data[87] < 0.5
       ? (data[9] < 14.5
          ? ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
              ? ( !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[34])
                  ?  0.0F
                  : (data[27] < 0.9843751192092896
                     ?  0.0F
                     : (data[39] < 81.5
                        ? (data[7] < 1.4500001668930054
                           ?  0.0F
                           :  1.0F)
                        : (data[10] < 0.5
                           ?  1.0F
                           : (data[79] < 0.5
                              ?  0.5F
                              :  1.0F)))))
              :  1.0F)
          :  0.0F)
       :  1.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {
    (byte)0x08, (byte)0x00, (byte)0x00, (byte)0x00, 
  };
  public static final byte[] GRPSPLIT1 = new byte[] {
    (byte)0x01, (byte)0x00, (byte)0x00, (byte)0x00, 
  };
}
