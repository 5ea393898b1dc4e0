/*
 * Evaluates one fixed decision tree on a feature row. It branches on whether column 8 equals 9,
 * then uses a set lookup of column 47 and threshold tests, and returns a leaf in [0, 1].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_79_class_1 {
  // Walks the decision tree over the feature row and returns the leaf value.
  static final double score0(double[] data) {
    // When column 8 is exactly 9: data[10]=1, data[54]=0 and data[43]=95 give 0.6666667. Column 54
    // is the highest index read, so rows need 55 entries.
    double pred = (data[ 8] != 9.0F)
      ? ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[ 47])))
         ? 0.0F
         : ( data[ 42] < 99.90406799316406F)
            ? 0.0F
            : ( data[ 5] < 8.113272666931152F)
               ? 0.0F
               : 1.0F
      : ( data[ 10] < 1.5F)
         ? ( data[ 54] < 0.5F)
            ? ( data[ 43] < 92.85714721679688F)
               ? ( data[ 28] < 0.5000000596046448F)
                  ? 1.0F
                  : 0.0F
               : 0.6666667F
            : 1.0F
         : 0.0F
      ;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 1, 0, 0, 0,};
}
