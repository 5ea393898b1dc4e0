/*
 * Evaluates one decision tree on a feature vector of at least 78 entries, returning 0 or 1.
 * data[26] chooses between a deep left subtree gated on categories and a short numeric right
 * subtree.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_98_class_13 {
  static final double score0(double[] data) {
    double pred;
    // Right-branch example: data[26]=1.0, data[25]=0.0, data[41]=2 and data[5]=20 give 1, since 20
    // is below 29.45.
    pred = (double)(data[26] < 0.9902344942092896 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? 0.0F :
        (data[27] < 0.9902344942092896 ? 0.0F : (data[23] < 0.01171875186264515 ? (data[77] < 0.5 ? (data[50] < 0.5 ? (data[30] < 0.8000000715255737 ? (data[37] < 999.5 ? (data[25] < 0.5000000596046448 ? 0.0F : 1.0F) : 0.0F) : 0.0F) :
        (data[12] < 5.5 ? 1.0F : 0.0F)) : 0.0F) : 0.0F))) : (data[25] < 0.007812500931322575 ? (data[41] < 7.0 ? (data[5] < 29.45309066772461 ? 1.0F : 0.0F) :
        0.0F) : 0.0F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {1,0,0,0};
}
