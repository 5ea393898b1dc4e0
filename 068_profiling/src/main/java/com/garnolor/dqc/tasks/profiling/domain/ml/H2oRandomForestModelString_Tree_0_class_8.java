/*
 * Returns 1 only when data[5] is below 5.44579553604126 and the integer code in data[44] is in
 * GRPSPLIT0; otherwise 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_0_class_8 {
  static final double score0(double[] data) {
      double pred = data[5] < 5.44579553604126?(
              !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[44])?0.0f:1.0f
      ):0.0f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {0,-50,7,0,};
}
