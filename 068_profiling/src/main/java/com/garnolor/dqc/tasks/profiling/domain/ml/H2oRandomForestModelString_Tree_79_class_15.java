/*
 * Evaluates one fixed decision tree on a feature row. It branches on whether column 8 equals 7,
 * then uses set lookups of columns 31, 47 and 49 and threshold tests, and returns a leaf in [0,
 * 1].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_79_class_15 {
  // Walks the decision tree over the feature row and returns the leaf value.
  static final double score0(double[] data) {
    // Column 8 is read twice: != 7 at the root and < 5.5 inside the left branch. Example on the
    // right branch: data[10]=2, data[29]=1, data[2]=960 and data[37]=1000 give 0.33333334. With
    // data[2]=900 the result is 1.0. Rows need 72 entries.
    double pred = (data[ 8] != 7.0F)
      ? ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[ 47])))
         ? ( data[ 39] < 49.5F)
            ? ( data[ 71] < 0.5F)
               ? 0.0F
               : 0.022222223F
            : ( data[ 28] < 0.0195312537252903F)
               ? 0.0F
               : ((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[ 49])))
                  ? ( data[ 7] < 2.170870542526245F)
                     ? 0.0F
                     : 0.5F
                  : 1.0F
         : ( data[ 8] < 5.5F)
            ? 0.0F
            : ((!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[ 31])))
               ? 0.0F
               : 1.0F
      : ( data[ 10] < 1.5F)
         ? 0.0F
         : ( data[ 29] < 0.5000000596046448F)
            ? 0.0F
            : ( data[ 2] < 892.5F)
               ? 1.0F
               : ( data[ 37] < 937.5F)
                  ? 1.0F
                  : ( data[ 2] < 958.0F)
                     ? 1.0F
                     : 0.33333334F
      ;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 0, 0, 0, 1,};
  public static final byte[] GRPSPLIT1 = new byte[] { 2, 0, 0, 0,};
  public static final byte[] GRPSPLIT2 = new byte[] { 1, 0, 0, 0, 0, 0, 2,};
}
