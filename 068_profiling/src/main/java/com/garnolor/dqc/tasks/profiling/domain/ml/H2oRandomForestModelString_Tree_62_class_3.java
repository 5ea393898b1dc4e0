/*
 * Scores a feature row with one fixed decision tree whose leaves are 0 or 1, testing data[48]
 * against GRPSPLIT0 or GRPSPLIT1 depending on whether data[9] is below 44.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_62_class_3 {
  static final double score0(double[] data) {
    // data[95] >= 0.5 returns 1.0 at once, and when data[20] >= 0.0781250074505806 only data[30]
    // decides, at 0.2246094048023224.
    double pred = (data[95] < 0.5 ? (data[20] < 0.0781250074505806 ? (data[9] < 44.5 ? (data[30] < 0.9921876192092896 ? 0.0F : (data[8] < 15.5 ? 0.0F : (data[0] < 406.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48]) ? 0.0F : 1.0F) : 0.0F))) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48]) ? (data[5] < 50.79290771484375 ? (data[11] < 30.5 ? (data[21] < 0.5000000596046448 ? (data[11] < 21.5 ? (data[28] < 0.5000000596046448 ? 0.0F : 1.0F) : 0.0F) : 0.0F) : 1.0F) : 0.0F) : 1.0F)) : (data[30] < 0.2246094048023224 ? 0.0F : 1.0F)) : 1.0F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {1,0,0,0};
  public static final byte[] GRPSPLIT1 = {0,4,0,32};
}
