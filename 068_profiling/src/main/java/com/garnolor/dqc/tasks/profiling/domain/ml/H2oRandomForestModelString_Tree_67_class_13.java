/*
 * Scores a row with one fixed tree that first tests set membership of data[47] and then splits on
 * data[26]. Its leaves are 0, 0.9230769 and 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_67_class_13 {
  static final double score0(double [] data) {
    // Example: data[47] in the set, data[26]=0.5, data[44] in its set, data[39]=3, data[16]=0.1
    // and data[28]=0.2 give 1. If data[26] is 1.0 instead, data[8]=10 gives 0.9230769.
    double pred = (float)(
           (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) 
              ? 0.0f 
              : (data[26] < 0.9902344942092896 
                  ? (!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[44])) 
                      ? 0.0f 
                      : (data[39] < 9.5 
                          ? (data[16] < 0.0390625074505806 
                              ? 0.0f 
                              : (data[28] < 0.5000000596046448 ? 1.0f : 0.0f)) 
                          : 0.0f)) 
                  : (data[8] < 23.5 ? 0.9230769f : 0.0f)))
           );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { (byte)1, (byte)0, (byte)0, (byte)0};
  public static final byte[] GRPSPLIT1 = new byte[] { (byte)1, (byte)0, (byte)0, (byte)0};
}
