/*
 * Evaluates one fixed decision tree on a feature row. It branches on whether column 8 equals 9 and
 * returns a leaf in [0, 1].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_79_class_11 {
  // Walks the decision tree over the feature row and returns the leaf value.
  static final double score0(double[] data) {
    // When column 8 is not 9, a value of column 47 in GRPSPLIT0 gives 0.9. When column 8 is 9,
    // only data[10] below 1.5, data[54] and data[52] under 0.5, and data[2] at or above 558 give
    // 1.0.
    double pred = (data[ 8] != 9.0F)
      ? ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[ 47])))
         ? 0.0F
         : 0.9F
      : ( data[ 10] < 1.5F)
         ? ( data[ 54] < 0.5F)
            ? ( data[ 52] < 0.5F)
               ? ( data[ 2] < 558.0F)
                  ? 0.0F
                  : 1.0F
               : 0.0F
            : 0.0F
         : 0.0F
      ;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 0, 0, 16, 0,};
}
