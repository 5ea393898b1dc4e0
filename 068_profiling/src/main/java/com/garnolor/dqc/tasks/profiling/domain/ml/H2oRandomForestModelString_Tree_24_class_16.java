/*
 * Scores a row with a fixed decision tree. data[29] at 0.1514 or more gives 0; below that, data[5]
 * leads either to a short branch on data[2] or to a longer one that ends in a bitset test on
 * data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_24_class_16 {
  static final double score0(double[] data){
    // With data[5] below 4.5566, data[2] of 55.5 or more gives 1; below 55.5, the result is 1 only
    // when data[5] is also below 3.2507.
    double pred =       (data[29] < 0.1513672024011612
       ? (data[5] < 4.556636333465576
          ? (data[2] < 55.5
             ? (data[5] < 3.2506840229034424
                ?  1.0F
                :  0.0F)
             :  1.0F)
          : (data[24] < 0.005859375931322575
             ? (data[26] < 0.1015625149011612
                ? (data[12] < 1.5
                   ? (data[28] < 0.5312500596046448
                      ?  0.0F
                      : ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
                          ?  0.0F
                          :  1.0F))
                   :  0.0F)
                :  0.0F)
             :  0.0F))
       :  0.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {
    (byte)0x00, (byte)0x00, (byte)0x08, (byte)0x00, 
  };
}
