/*
 * Evaluates one fixed decision tree on a feature row. A long chain of threshold tests sits under
 * two early exits, and the result is 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_79_class_2 {
  // Walks the decision tree over the feature row and returns the leaf value.
  static final double score0(double[] data) {
    // Column 56 at 0.5 or more, or column 48 in GRPSPLIT0, gives 1.0 at once. At the deepest node,
    // data[8] below 3.5 gives 1.0 before the GRPSPLIT1 lookup. Column 92 is read, so rows need at
    // least 93 entries.
    double pred = ( data[ 56] < 0.5F)
      ? ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[ 48])))
         ? ( data[ 39] < 9.5F)
            ? 0.0F
            : ( data[ 9] < 11.5F)
               ? 0.0F
               : ( data[ 26] < 0.5000000596046448F)
                  ? ( data[ 29] < 0.9218751192092896F)
                     ? 0.0F
                     : ( data[ 12] < 2.5F)
                        ? 0.0F
                        : ( data[ 39] < 45.5F)
                           ? ( data[ 92] < 0.5F)
                              ? ( data[ 8] < 3.5F)
                                 ? 1.0F
                                 : ((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[ 47])))
                                    ? 0.0F
                                    : 1.0F
                              : 0.0F
                           : 0.0F
                  : 0.0F
         : 1.0F
      : 1.0F
      ;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 0, 64, 0, 0,};
  public static final byte[] GRPSPLIT1 = new byte[] { 0, 0, 64, 0,};
}
