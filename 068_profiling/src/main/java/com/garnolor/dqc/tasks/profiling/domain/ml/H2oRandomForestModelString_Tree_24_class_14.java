/*
 * Scores a row with a fixed decision tree. data[29] below 0.99902 gives 0; larger values split on
 * data[5] into one branch that includes a bitset test on data[31] and another of plain thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_24_class_14 {
  static final double score0(double[] data){
    // With data[9] at least 6.5, data[1] is split at 223.5 and then at 191.5: values from 191.5 up
    // to 223.5 give 1, and values of 223.5 or more give 0.13513513.
    double pred =       (data[29] < 0.9990235567092896
       ?  0.0F
       : (data[5] < 6.334954738616943
          ? (data[9] < 6.5
             ?  0.0F
             : (data[1] < 223.5
                ? (data[1] < 191.5
                   ? ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31])
                       ? (data[5] < 5.93483304977417
                          ? (data[71] < 0.5
                             ?  0.0F
                             :  1.0F)
                          :  0.0F)
                       :  1.0F)
                   :  1.0F)
                :  0.13513513F))
          : (data[2] < 948.5
             ?  0.0F
             : (data[7] < 2.024754285812378
                ? (data[37] < 1372.0
                   ?  0.33333334F
                   :  0.0F)
                :  0.0F))));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {
    (byte)0x00, (byte)0x00, (byte)0x20, (byte)0x00, 
  };
}
