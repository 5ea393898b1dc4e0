/*
 * Walks one fixed decision tree over a numeric feature vector and returns the value of the leaf it
 * reaches: 0, 0.5 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_98_class_1 {
  static final double score0(double[] data) {
    double pred;
    // Categorical columns are cast to int before the bit-table lookup. A NaN numeric feature fails
    // every < test, so it always takes the branch after the colon.
    pred = (double)(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? 0.0F :
        (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? (data[25] < 0.003906250465661287 ? (data[53] < 0.5 ? (data[5] < 15.226545333862305 ? (data[2] < 446.5 ? 0.0F :
        (data[37] < 500.5 ? 0.5F : 0.0F)) : 0.0F) : 1.0F) : 0.0F) : 1.0F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {1,0,0,0};
  public static final byte[] GRPSPLIT1 = new byte[] {0,16,0,0};
}
