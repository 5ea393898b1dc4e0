/*
 * Scores one feature row by walking a fixed decision tree and returning the leaf value 0.0 or 1.0.
 * The two byte arrays are bit sets tested for the categorical columns data[31] and data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

 class H2oRandomForestModelString_Tree_27_class_5 {
  static final double score0(double[] data) {
    // NaN fails every < test and takes the else branch, so a NaN in data[61] yields 1.0.
    double pred = (data[ 61] < 0.5f) ? ((data[ 16] < 0.0019531252f) ? ((GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[ 31]))? ((GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[ 48]))? 1.0f : 0.0f) : 0.0f) : ((data[ 42] < 91.892822f) ? ((data[  5] < 15.226545f) ? 0.0f : ((data[ 37] < 937.5f) ? 0.0f : ((data[ 12] < 2.5f) ? 1.0f : 0.0f))) : 0.0f)) : 1.0f;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {1, 0, 0, 0};
  public static final byte[] GRPSPLIT1 = {16, 0, 0, 0};
}
