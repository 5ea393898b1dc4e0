/*
 * Decision tree split at data[39] < 146: above it only data[8] >= 13 scores 1.0; below, data[9],
 * data[3], data[11] and a data[31] set test decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_33_class_22 {
  public static final byte[] GRPSPLIT0 = {1,0,0,0};
  static final double score0(double[] data) {
    double pred =      (data[39] < 146.0F ?
                (data[9] < 97.5F ?
                  (data[3] < 1564.0F ? (data[11] < 33.5F ? 0.0F : (data[39] < 30.0F ? 0.0F : 1.0F)) : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31])? 0.0F : 1.0F)) : 1.0F) : (data[8] < 13.0F ? 0.0F : 1.0F));
    return pred;
  }
}
