/*
 * Scores a row with a fixed decision tree. data[29] below 0.99707 gives 0; above it, the tree
 * mixes thresholds with bitset tests on data[44], data[46] and data[31], each against its own
 * table at offset 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_24_class_15 {
  static final double score0(double[] data){
    // data[37] is split at 229.5 and at 938.5. For example, data[37]=500 gives 1 when data[5] is
    // at least 11.67, data[6] is below 21.5, data[46] is in GRPSPLIT1 and data[36] is below
    // 247740; data[36] of 247740 or more gives 0.
    double pred =       (data[29] < 0.9970704317092896
       ?  0.0F
       : (data[5] < 11.669909477233887
          ? ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[44])
              ?  0.0F
              :  1.0F)
          : (data[6] < 21.5
             ? ( !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[46])
                 ?  0.0F
                 : (data[36] < 247740.0
                    ? (data[37] < 229.5
                       ? ( !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31])
                           ?  0.0F
                           :  1.0F)
                       : (data[37] < 938.5
                          ?  1.0F
                          : (data[71] < 0.5
                             ?  1.0F
                             : (data[25] < 0.009969325736165047
                                ?  0.5F
                                :  1.0F))))
                    :  0.0F))
             :  0.0F)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {
    (byte)0x40, (byte)0x00, (byte)0x00, (byte)0x00, 
  };
  public static final byte[] GRPSPLIT1 = new byte[] {
    (byte)0x01, (byte)0x00, (byte)0x00, (byte)0x00, 
  };
  public static final byte[] GRPSPLIT2 = new byte[] {
    (byte)0x01, (byte)0x00, (byte)0x00, (byte)0x00, 
  };
}
