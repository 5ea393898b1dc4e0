/*
 * Scores one row with a fixed decision tree whose leaves are 0 or 1, reading each value by its
 * position in the data array.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_23_class_2 {
  static final double score0(double[] data){
    // A NaN makes every < test false, so it takes the right-hand branch; for example, data[56] of
    // 1 returns 1 without any further test.
    double pred =       (data[56] < 0.5
       ? (data[27] < 0.005859375931322575
          ? (data[71] < 0.5
             ? ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[32])
                 ?  0.0F
                 : (data[41] < 17.5
                    ? (data[12] < 2.5
                       ?  0.0F
                       : (data[41] < 8.0
                          ?  1.0F
                          :  0.0F))
                    :  0.0F))
             :  0.0F)
          :  0.0F)
       :  1.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {
    (byte)0x01, (byte)0x00, (byte)0x00, (byte)0x00, 
  };
}
