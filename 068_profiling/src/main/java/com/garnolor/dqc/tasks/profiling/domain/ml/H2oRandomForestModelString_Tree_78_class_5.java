package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * A depth-two tree. Both branches end in a category test.
 */
class H2oRandomForestModelString_Tree_78_class_5 {
  // Walks the decision tree over the feature row and returns the leaf value.
  static final double score0(double[] data) {
    // Only data[6] equal to 16 takes the right branch, where a match scores 0.5555556 instead of
    // 1.
    double pred = (data[ 6] != 16.0F)
      ? ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[ 48])))
         ? 0.0F
         : 1.0F
      : ((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[ 47])))
         ? 0.0F
         : 0.5555556F
      ;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 16, 0, 0, 0,};
  public static final byte[] GRPSPLIT1 = new byte[] { 1, 4, 0, 0,};
}
