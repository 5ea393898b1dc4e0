/*
 * Returns a leaf value from a fixed decision tree. Any data[5] of at least about 8.1133 yields
 * 0.0; otherwise categorical and threshold tests choose 0.0, 0.8 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_77_class_18 {
  static final double score0(double[] data) {
    // A NaN in data[5] fails < and also yields 0.0.
    double pred = (data[5] < (double) 8.113272666931152 ? ( (!(GenModel.bitSetContains(GRPSPLIT0, 2, (int) data[49])) ? (data[7] < (double) 0.5009701251983643 ? (float) 1.0 : ( (!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[34])) ? (float) 0.0 : (data[16] < (double) 0.0234375037252903 ? (data[10] < (double) 1.5 ? (float) 0.0 : (float) 1.0) : (float) 0.8)))) : (float) 1.0)) : (float) 0.0);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {17,2,0,72};
  public static final byte[] GRPSPLIT1 = {1,0,0,0};
}
