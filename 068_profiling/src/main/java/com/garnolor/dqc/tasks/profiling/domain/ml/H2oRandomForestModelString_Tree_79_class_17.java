/*
 * Evaluates one fixed decision tree on a feature row. It branches on whether column 8 equals 15
 * and returns a leaf in [0, 1].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_79_class_17 {
  // Walks the decision tree over the feature row and returns the leaf value.
  static final double score0(double[] data) {
    // When column 8 is 15, data[77] below 0.5 with data[37] under 567 gives 0.0, and every other
    // case gives 1.0. Column 77 is read, so rows need 78 entries.
    double pred = (data[ 8] != 15.0F)
      ? ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[ 47])))
         ? ( data[ 42] < 99.90406799316406F)
            ? ( data[ 13] < 0.5F)
               ? 0.0F
               : 1.0F
            : ( data[ 4] < 4273.5F)
               ? 0.09090909F
               : 0.0F
         : 1.0F
      : ( data[ 77] < 0.5F)
         ? ( data[ 37] < 567.0F)
            ? 0.0F
            : 1.0F
         : 1.0F
      ;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 4, 64, 4, 0,};
}
