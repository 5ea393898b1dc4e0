/*
 * Scores one feature array with a fixed decision tree of nested conditionals, returning 0, 1 or
 * 0.85714287. The root splits on whether data[11] equals 9, and only that side can give
 * 0.85714287, through the set test on data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_0_class_1 {
  static final double score0(double[] data) {
      // Example: data[11] = 9, data[12] = 1 and data[50] = 0 reach the GRPSPLIT0 test on (int)
      // data[47], while data[12] = 2 gives 0. With data[11] = 4 and data[1] = 100, data[28] alone
      // decides, giving 1 only in the narrow band between its two thresholds.
      double pred = data[11] != 9.0?(
              data[1] < 4983.5?(
                      data[28] < 0.0683593824505806?0.0f:(
                              data[28] < 0.07927704602479935?1.0f:0.0f)
                      ):(
                              data[77] < 0.5?(
                                      data[66] < 0.5?(
                                              data[25] < 0.01562500186264515?(
                                                      data[55] < 0.5?0.0f:1.0f
                                                      ):0.0f
                                              ):0.0f
                                      ):0.0f)
              ):(
                      data[12] < 1.5?(
                              data[50] < 0.5?(
                                      !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])?0.0f:0.85714287f
                                      ):0.0f
                              ):0.0f
                      );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {1,0,0,0,};
}
