/*
 * Returns 0.44230768 only when data[47] is in the bitset and data[26] is at least
 * 0.9902344942092896, otherwise 0. A NaN in data[26] takes that second branch.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_67_class_12 {
  static final double score0(double [] data) {
    double pred = (float)(
           (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) 
              ? 0.0f 
              : (data[26] < 0.9902344942092896 
                  ? 0.0f 
                  : 0.44230768f))
           );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { (byte)1, (byte)0, (byte)0, (byte)0};
}
