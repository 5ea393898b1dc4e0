/*
 * Scores a row with a fixed decision tree. A bitset test on the code in data[31] sends matches
 * straight to 1, and the remaining rows go through numeric thresholds and a second bitset test on
 * data[48] to a leaf between 0 and 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_23_class_21 {
  static final double score0(double[] data){
    // Casting to int truncates and turns NaN into 0. Example with data[31] outside the set:
    // data[12]=1, data[28]=0, data[39]=50, data[73]=0, data[3]=40 and data[40]=5 reaches leaf 1.
    double pred =       ( !GenModel.bitSetContains(GRPSPLIT0, 13, (int) data[31])
         ? (data[12] < 1.5
            ? (data[28] < 0.01757812686264515
               ? (data[39] < 41.5
                  ? (data[5] < 15.226545333862305
                     ? (data[29] < 0.5468750596046448
                        ?  0.0F
                        : ( !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48])
                            ?  0.0F
                            : (data[76] < 0.5
                               ? (data[71] < 0.5
                                  ?  0.0F
                                  :  0.2857143F)
                               :  0.0F)))
                     :  0.0F)
                  : (data[39] < 86.5
                     ? (data[73] < 0.5
                        ? (data[3] < 32.5
                           ? (data[71] < 0.5
                              ?  1.0F
                              : (data[41] < 23.5
                                 ?  0.0F
                                 :  1.0F))
                           : (data[40] < 4.0
                              ? (data[43] < 92.85714721679688
                                 ?  0.25F
                                 :  0.0F)
                              :  1.0F))
                        :  1.0F)
                     :  0.0F))
               :  0.0F)
            : (data[29] < 0.9218751192092896
               ? (data[7] < 1.5655317306518555
                  ? (data[29] < 0.4825440049171448
                     ?  0.0F
                     :  1.0F)
                  :  0.0F)
               :  0.0F))
         :  1.0F);
    return pred;
  }

  /**
   * Bitset for the first data[31] test, read from bit offset 13.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {
    (byte)0x01, (byte)0x00, (byte)0x10, 
  };
  /**
   * Bitset for the data[48] test, read from offset 0.
   */
  public static final byte[] GRPSPLIT1 = new byte[] {
    (byte)0x01, (byte)0x00, (byte)0x00, (byte)0x00, 
  };
}
