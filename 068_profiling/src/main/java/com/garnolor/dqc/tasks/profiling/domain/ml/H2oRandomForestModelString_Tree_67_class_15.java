/*
 * Scores a row with one fixed tree whose root is an exact equality test on data[10], not a
 * threshold. Its leaves are 0, 0.33333334, 0.625 and 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_67_class_15 {
  static final double score0(double [] data) {
    // A NaN in data[10] counts as not equal to 2.0 and takes the left subtree. Example of the
    // right subtree: data[10]=2, data[47] in the set, data[9]=20, data[28]=0.01 and data[2]=1000
    // give 0.625.
    double pred = (float)(
           (data[10] != 2.0 
              ? (data[22] < 0.0027813492342829704 
                  ? (data[37] < 157.5 
                      ? (data[9] < 22.5 
                          ? 0.0f 
                          : (data[9] < 24.0 ? 1.0f : 0.0f)) 
                      : 0.0f) 
                  : (data[37] < 3863.5 
                      ? (data[9] < 22.5 ? 1.0f : 0.0f) 
                      : 1.0f)) 
                  : (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) 
                      ? 0.0f 
                      : (data[9] < 16.5 
                          ? 0.33333334f 
                          : (data[28] < 0.02343750186264515 
                              ? (data[2] < 892.5 ? 1.0f : 0.625f) 
                              : 1.0f))))
           );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { (byte)0, (byte)0, (byte)0, (byte)1};
}
