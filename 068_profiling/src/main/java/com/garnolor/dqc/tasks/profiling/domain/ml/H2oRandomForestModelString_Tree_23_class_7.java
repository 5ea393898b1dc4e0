/*
 * Scores a row with a fixed decision tree. data[68] or data[67] at 0.5 or more gives 1; otherwise
 * data[23], a bitset test on data[47] and two more thresholds choose between 0 and 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_23_class_7 {
  static final double score0(double[] data){
    double pred =       (data[68] < 0.5
       ? (data[67] < 0.5
          ? (data[23] < 0.9843751192092896
             ?  0.0F
             : ( !GenModel.bitSetContains(GRPSPLIT0, 32, (int) data[47])
                 ? (data[27] < 0.1718750149011612
                    ? (data[26] < 0.5000000596046448
                       ?  1.0F
                       :  0.0F)
                    :  0.0F)
                 :  1.0F))
          :  1.0F)
       :  1.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {
    (byte)0x01, 
  };
}
