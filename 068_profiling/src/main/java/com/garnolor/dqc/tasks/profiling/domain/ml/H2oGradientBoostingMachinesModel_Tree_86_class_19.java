/*
 * Computes one tree's output for a row: a single membership test of the data[49] code against
 * GRPSPLIT0, offset 33, separates one positive leaf from a subtree of numeric and equality splits
 * whose leaves all lie near -0.09565.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_86_class_19 {
  static final double score0(double[] data) {
    // When the code is in the set, the result is 0.09565254 regardless of the other columns.
    double pred = (   !GenModel.bitSetContains(GRPSPLIT0, 33, (int)data[49])
       ?  (   data[10] != 2.0
          ?  (   data[71] < 0.5
             ?  (   data[41] < 25.5
                ?  (   data[43] < 99.77679443359375
                   ? (double)-0.09565226f
                   : (double)-0.09565222f )
                :  (   data[39] < 97.5
                   ? (double)-0.09565232f
                   : (double)-0.09565227f ))
             :  (   data[41] < 21.5
                ? (double)-0.09565269f
                :  (   data[1] < 234.5
                   ? (double)-0.09565223f
                   : (double)-0.09565219f )))
          :  (   data[37] < 937.5
             ? (double)-0.09565239f
             : (double)-0.09565264f ))
       : (double)0.09565254f );
    return pred;
  }
  public static final byte GRPSPLIT0[] = {1};
}
