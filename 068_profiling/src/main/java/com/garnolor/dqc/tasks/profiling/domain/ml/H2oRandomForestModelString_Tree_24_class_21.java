/*
 * Scores a row with a fixed decision tree of numeric thresholds, exact-value tests and one bitset
 * test on data[48], with leaves of 0 and 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_24_class_21 {
  static final double score0(double[] data){
    // data[8] != 3.0 and data[40] != 4.0 test exact values, and a NaN counts as unequal. With
    // data[73] below 0.5, data[8] under 5, data[29] at least 0.4902 and data[39] below 41.5, only
    // data[8] equal to 3.0 can lead to 1. When data[73] is 0.5 or more, data[2] below 265.5
    // together with data[12] below 1.5 gives 1.
    double pred =       (data[73] < 0.5
       ? (data[8] < 5.0
          ? (data[29] < 0.4902344346046448
             ?  0.0F
             : (data[39] < 41.5
                ? (data[8] != 3.0
                   ?  0.0F
                   : (data[9] < 10.5
                      ? (data[75] < 0.5
                         ?  0.0F
                         :  1.0F)
                      :  0.0F))
                : (data[8] < 3.5
                   ? (data[2] < 446.5
                      ? (data[5] < 5.927690029144287
                         ?  0.0F
                         : ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
                             ?  0.0F
                             : (data[75] < 0.5
                                ? (data[40] != 4.0
                                   ?  1.0F
                                   :  0.0F)
                                :  1.0F)))
                      :  0.0F)
                   :  0.0F)))
          :  0.0F)
       : (data[2] < 265.5
          ? (data[12] < 1.5
             ?  1.0F
             :  0.0F)
          :  0.0F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {
    (byte)0x01, (byte)0x20, (byte)0x00, (byte)0x00, 
  };
}
