/*
 * Scores one row through a fixed decision tree that returns 1.0 whenever data[48]'s level is in
 * GRPSPLIT0, and otherwise tests data[37] and further splits.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_76_class_7 {
  static final double score0(double[] data) {
    // On that path, a data[37] below 781.5 ends at 0.0.
    double pred = (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) ? (data[37] < (double) 781.5 ? (float) 0.0 : ( (!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ? (float) 0.0 :  (data[5] < (double) 22.339818954467773 ? (data[12] < (double) 2.0 ? (float) 0.0 : (data[27] < (double) 0.0468750074505806 ? (float) 0.0 : (float) 1.0)) : (float) 0.0)))) : (float) 1.0);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {0,0,64,0};
  public static final byte[] GRPSPLIT1 = {1,0,0,0};
}
