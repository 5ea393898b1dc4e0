/*
 * Scores a row with a fixed decision tree that tests data[31] against two bitsets and data[49]
 * against a third, mixing these tests with numeric thresholds; the leaves are 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_23_class_4 {
  static final double score0(double[] data){
    // A code found in GRPSPLIT0 at offset 23 gives 1 at once; otherwise data[31] is tested again
    // deeper down against GRPSPLIT1 at offset 0. With data[12] below 4.5 and data[4] at 4273.5 or
    // more, data[1] is split twice, so only values from 112.5 up to 886.5 give 1: data[1]=500
    // gives 1, while data[1]=900 gives 0.
    double pred =       ( !GenModel.bitSetContains(GRPSPLIT0, 23, (int) data[31])
       ? (data[12] < 4.5
          ? (data[4] < 4273.5
             ? (data[1] < 222.5
                ? (data[76] < 0.5
                   ? ( !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31])
                       ?  0.0F
                       : (data[23] < 0.1250000149011612
                          ? ( !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49])
                              ?  0.0F
                              : (data[25] < 0.015000002458691597
                                 ? (data[41] < 20.0
                                    ? (data[41] < 12.5
                                       ?  0.0F
                                       : (data[42] < 93.85964965820312
                                          ?  1.0F
                                          :  0.0F))
                                    :  0.0F)
                                 :  0.0F))
                          :  0.0F))
                   :  0.0F)
                :  0.0F)
             : (data[1] < 886.5
                ? (data[1] < 112.5
                   ?  0.0F
                   :  1.0F)
                :  0.0F))
          : (data[58] < 0.5
             ? (data[2] < 111.5
                ? (data[27] < 0.5000000596046448
                   ?  1.0F
                   :  0.0F)
                :  0.0F)
             :  1.0F))
       :  1.0F);
    return pred;
  }

  /**
   * Bitset for the first data[31] test, read from offset 23.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {
    (byte)0x85, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 
    (byte)0x00, (byte)0x0D, 
  };
  public static final byte[] GRPSPLIT1 = new byte[] {
    (byte)0x01, (byte)0x00, (byte)0x00, (byte)0x00, 
  };
  public static final byte[] GRPSPLIT2 = new byte[] {
    (byte)0x01, (byte)0x00, (byte)0x00, (byte)0x00, 
  };
}
