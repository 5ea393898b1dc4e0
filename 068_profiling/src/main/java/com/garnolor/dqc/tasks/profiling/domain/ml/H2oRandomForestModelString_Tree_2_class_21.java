/*
 * Rows with data[5] at or above about 7.22 score 0. Below it, data[1] under 222.5 picks a 0 or 1
 * from data[32] in GRPSPLIT0 or from data[73]. Otherwise data[29] of about 0.473 or more yields
 * 0.7115.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_2_class_21 {
  static final double score0(double[] data) {
    double pred = (       (data[ 5] < 7.224113941192627f) ? (      (data[ 1] < 222.5f) ? ( GenModel.bitSetContains(GRPSPLIT0,  0, (int)data[32]) ? 1.0f : 
                                         (      (data[ 73] < 0.5f) ? 0.0f : 1.0f)) :
                                     (      (data[ 29] < 0.4726563096046448f) ? 0.0f : 0.71153843f)) :
                                                            0.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    0, 64, 0, 16, 
  };
}
