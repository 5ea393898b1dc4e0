/*
 * Evaluates one small fixed decision tree on a feature row, using columns 4, 5, 44 and 45, and
 * returns 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_78_class_8 {
  // Walks the decision tree over the feature row and returns the leaf value.
  static final double score0(double[] data) {
    // Column 5 at or above 5.4458, or NaN, gives 0.0. Otherwise column 4 picks the test: below
    // 1098.5 it checks column 45 in GRPSPLIT0, and from 1098.5 up it checks column 44 in
    // GRPSPLIT1.
    double pred = ( data[ 5] < 5.44579553604126F)
      ? ( data[ 4] < 1098.5F)
         ? ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[ 45])))
            ? 0.0F
            : 1.0F
         : ((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[ 44])))
            ? 0.0F
            : 1.0F
      : 0.0F
      ;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 0, 16, 7, 0,};
  public static final byte[] GRPSPLIT1 = new byte[] { 0, -114, 0, 0,};
}
