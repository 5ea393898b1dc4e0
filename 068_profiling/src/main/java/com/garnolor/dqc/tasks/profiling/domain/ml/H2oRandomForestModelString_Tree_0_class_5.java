/*
 * Returns 0.6530612 when data[11] equals 13. Otherwise it returns 1 only if data[10] < 0.5,
 * data[82] < 0.5 and the integer code in data[49] is in GRPSPLIT0, else 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_0_class_5 {
  static final double score0(double[] data) {
      double pred = data[11] != 13.0?(
              data[10] < 0.5?(
                      data[82] < 0.5?(
                              !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])?0.0f:1.0f
                      ):0.0f
              ):0.0f
      ):0.6530612f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {8,0,0,0,};
}
