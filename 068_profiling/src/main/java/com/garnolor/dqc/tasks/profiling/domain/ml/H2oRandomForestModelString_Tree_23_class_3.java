/*
 * Scores a row with a fixed decision tree. Codes in data[31] that are not in GRPSPLIT0 give 0, and
 * matching codes go through numeric splits to 0, 1/3 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_23_class_3 {
  static final double score0(double[] data){
    // data[21] is compared twice, at 0.1035 and at 0.8844, so a value from 0.1035 up to 0.8844
    // with data[5] below 29.45 gives 1.
    double pred =       ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31])
       ?  0.0F
       : (data[21] < 0.1035156399011612
          ? (data[1] < 443.5
             ? (data[7] < 2.525724411010742
                ?  0.0F
                : (data[37] < 313.5
                   ?  0.33333334F
                   : (data[30] < 0.7500001192092896
                      ?  0.0F
                      :  1.0F)))
             :  0.0F)
          : (data[5] < 29.45309066772461
             ? (data[21] < 0.8844376802444458
                ?  1.0F
                :  0.0F)
             :  1.0F)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {
    (byte)0x01, (byte)0x00, (byte)0x00, (byte)0x00, 
  };
}
