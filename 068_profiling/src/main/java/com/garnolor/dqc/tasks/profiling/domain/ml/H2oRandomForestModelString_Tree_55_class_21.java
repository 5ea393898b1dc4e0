/*
 * Scores one decision tree over a feature array, returning 0.0, 1.0 or 0.5; a true bitset test on
 * data[33] returns 1.0, otherwise data[41] against 35 chooses between the data[5] and data[71]
 * subtrees.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_55_class_21 {
  static final double score0(double[] data) {
    // Example: data[41]=40, data[71]=1, data[0]=5000 and data[29]=0.5 lead to the 1.0 leaf.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 14, (int) data[33]))?(data[41] < 35.0f)?(data[5] < 8.113272666931152f)?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]))?0.0 : (data[43] < 88.39286041259766f)?(data[73] < 0.5f)?0.0 : 1.0 : 0.0 : 0.0 : (data[71] < 0.5f)?(data[9] < 11.5f)?(data[27] < 0.5000000596046448f)?1.0 : 0.0 : 0.0 : (data[0] < 4305.5f)?(data[36] < 3.5f)?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48]))?0.0 : 1.0 : 0.5f : (data[29] < 0.9296876192092896f)?1.0 : 0.0 : 1.0;;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {1,0,-128};
  public static final byte[] GRPSPLIT1 = new byte[] {1,0,0,0};
  public static final byte[] GRPSPLIT2 = new byte[] {1,0,0,0};
}
