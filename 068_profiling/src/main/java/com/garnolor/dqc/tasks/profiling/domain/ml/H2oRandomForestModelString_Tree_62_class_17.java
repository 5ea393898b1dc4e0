/*
 * Walks one fixed decision tree over a feature row and returns 0, 1 or 0.68292683, and any
 * data[39] >= 1.5, or NaN there, returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_62_class_17 {
  static final double score0(double[] data) {
    // For example, data[39]=1, data[2]=900, data[9]=10, data[23]=0.3 and data[1]=2000 reach the
    // 0.68292683 leaf, while data[1] >= 3005 tests data[53] instead.
    double pred = (data[39] < 1.5 ? (data[2] < 865.5 ? (data[13] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? (data[30] < 0.9843751192092896 ? 0.0F : (data[8] < 15.5 ? (data[16] < 0.009021113626658916 ? (data[28] < 0.05000000447034836 ? (data[1] < 370.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[32]) ? 0.0F : (data[7] < 0.6679601669311523 ? 0.0F : 1.0F)) : 0.0F) : 0.0F) : 0.0F) : 0.0F)) : 1.0F) : 1.0F) : (data[9] < 17.5 ? (data[23] < 0.5000000596046448 ? (data[1] < 3005.0 ? 0.68292683F : (data[53] < 0.5 ? 1.0F : 0.0F)) : 0.0F) : 0.0F)) : 0.0F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {0,64,0,0};
  public static final byte[] GRPSPLIT1 = {1,0,0,0};
}
