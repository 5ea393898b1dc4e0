/*
 * Scores one row with a fixed decision tree of thresholds and one category test on data[49],
 * returning 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_2_class_2 {
  static final double score0(double[] data) {
    // data[5] at or above about 10.78 always gives 0. Below it, the category test on data[49] is
    // reached only when data[8] is exactly 5.
    double pred = (       (data[ 5] < 10.780750274658203f) ? (      (data[ 1] < 831.5f) ? (      (data[ 57] < 0.5f) ? (          (data[ 8]!= 5.0f) ? (      (data[ 28] < 0.2109375298023224f) ? (      (data[ 56] < 0.5f) ? 0.0f : 1.0f) : 
                     (      (data[ 2] < 447.0f) ? 1.0f : 0.0f)) :
          ( GenModel.bitSetContains(GRPSPLIT0,  0, (int)data[49]) ? 1.0f : 0.0f )) :
                                     1.0f) : 
                            (      (data[ 25] < 0.003906250465661287f) ? 0.0f : 
                                                                (      (data[ 82] < 0.5f) ? 1.0f : 0.0f))) :
          0.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    0, 32, 0, 0, 
  };
}
