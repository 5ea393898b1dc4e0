/*
 * Scores a row with a fixed decision tree. data[18] at 0.0559 or more gives 1 at once; lower
 * values split on data[50], then on bitset tests of data[48] or data[49] and numeric thresholds,
 * down to 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_24_class_0 {
  static final double score0(double[] data){
    double pred =       (data[18] < 0.05588867515325546
       ? (data[50] < 0.5
          ? ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
              ? (data[10] < 3.5
                 ?  0.0F
                 : (data[11] < 30.5
                    ?  1.0F
                    :  0.0F))
              :  1.0F)
          : (data[29] < 0.003906250465661287
             ? ( !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49])
                 ?  0.0F
                 :  1.0F)
             : (data[7] < 1.9830068349838257
                ?  0.0F
                :  1.0F)))
       :  1.0F);
    return pred;
  }

  /**
   * Bitset for the data[48] test; a code found here gives 1.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {
    (byte)0x40, (byte)0x00, (byte)0x22, (byte)0x00, 
  };
  public static final byte[] GRPSPLIT1 = new byte[] {
    (byte)0x10, (byte)0x00, (byte)0x00, (byte)0x00, 
  };
}
