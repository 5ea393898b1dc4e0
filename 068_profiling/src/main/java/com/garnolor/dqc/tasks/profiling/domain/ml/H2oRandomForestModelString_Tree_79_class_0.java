/*
 * Evaluates one fixed decision tree on a feature row. It starts with a set lookup of column 48,
 * then applies threshold tests, and returns 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_79_class_0 {
  // Walks the decision tree over the feature row and returns the leaf value.
  static final double score0(double[] data) {
    // Column 48 in GRPSPLIT0 gives 1.0 at once. Otherwise, data[50]=1, data[1]=500 and data[7]=3
    // give 1.0. Rows need at least 52 entries.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[ 48]))
      ? ( data[ 50] < 0.5F)
         ? ( data[ 9] < 44.5F)
            ? 0.0F
            : ( data[ 51] < 0.5F)
               ? 0.0F
               : 1.0F
         : ( data[ 1] < 665.5F)
            ? ( data[ 7] < 2.1082491874694824F)
               ? 0.0F
               : 1.0F
            : 0.0F
      : 1.0F
      ;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { -32, 0, 35, 0,};
}
