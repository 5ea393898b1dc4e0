/*
 * Evaluates one fixed decision tree on a feature row. It splits on whether column 6 equals 15,
 * then on set lookups of columns 47 and 48, then on threshold tests, and returns 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_78_class_7 {
  // Walks the decision tree over the feature row and returns the leaf value.
  static final double score0(double[] data) {
    // Example: data[6]=15 with data[47] in GRPSPLIT1 and data[67]=1 gives 1.0. With data[67]=0 the
    // result follows data[68], with 1 or more giving 1.0. Column 68 is read, so rows need at least
    // 69 entries.
    double pred = (data[ 6] != 15.0F)
      ? ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[ 48])))
         ? ( data[ 37] < 645.0F)
            ? 0.0F
            : ( data[ 50] < 0.5F)
               ? ( data[ 12] < 2.5F)
                  ? ( data[ 2] < 907.5F)
                     ? ( data[ 39] < 49.5F)
                        ? 0.0F
                        : 1.0F
                     : 0.0F
                  : ( data[ 29] < 0.5000000596046448F)
                     ? ( data[ 24] < 0.5000000596046448F)
                        ? ( data[ 16] < 0.05000000447034836F)
                           ? 1.0F
                           : 0.0F
                        : 0.0F
                     : 0.0F
               : 0.0F
         : 1.0F
      : ((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[ 47])))
         ? 0.0F
         : ( data[ 67] < 0.5F)
            ? ( data[ 68] < 0.5F)
               ? 0.0F
               : 1.0F
            : 1.0F
      ;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 0, 0, 64, 0,};
  public static final byte[] GRPSPLIT1 = new byte[] { 1, 0, 0, 0, 1,};
}
