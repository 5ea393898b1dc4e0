package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * A match in either category table yields 1, so the result is 0 only when both lookups miss.
 */
class H2oRandomForestModelString_Tree_79_class_19 {
  // Walks the decision tree over the feature row and returns the leaf value.
  static final double score0(double[] data) {
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[ 48]))
      ? ((!GenModel.bitSetContains(GRPSPLIT1, 41, (int) data[ 47])))
         ? 0.0F
         : 1.0F
      : 1.0F
      ;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 0, 0, 0, -128,};
  public static final byte[] GRPSPLIT1 = new byte[] { 1,};
}
