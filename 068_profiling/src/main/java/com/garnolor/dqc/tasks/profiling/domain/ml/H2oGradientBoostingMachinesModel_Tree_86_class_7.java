/*
 * Scores a row through one tree whose root tests the data[48] code against GRPSPLIT0; codes in the
 * set return 0.09459562, and the rest go through an equality test on data[10] and thresholds on
 * data[23], data[71], data[41], data[27], data[8], data[6] and data[37].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_86_class_7 {
  static final double score0(double[] data) {
    // Below the root only data[10] not 2, data[23] at least 0.984, data[27] below 0.184 and
    // data[8] below 11.5 reach a positive leaf.
    double pred = (   !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])
       ?  (   data[10] != 2.0
          ?  (   data[23] < 0.9843751192092896
             ?  (   data[71] < 0.5
                ?  (   data[41] < 17.5
                   ? (double)-0.09565225f
                   : (double)-0.095652334f )
                :  (   data[41] < 34.5
                   ? (double)-0.09565258f
                   : (double)-0.095652215f ))
             :  (   data[27] < 0.1835937798023224
                ?  (   data[8] < 11.5
                   ? (double)0.09565288f
                   : (double)-0.09565218f )
                :  (   data[6] < 27.5
                   ? (double)-0.09565226f
                   : (double)-0.0956524f )))
          :  (   data[37] < 937.5
             ? (double)-0.09565238f
             : (double)-0.09565286f ))
       : (double)0.09459562f );
    return pred;
  }
  public static final byte GRPSPLIT0[] = {0, 2, -56, -122};
}
