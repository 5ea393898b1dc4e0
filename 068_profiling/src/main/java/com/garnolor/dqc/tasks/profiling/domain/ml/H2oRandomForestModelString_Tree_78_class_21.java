/*
 * Evaluates one fixed decision tree on a feature row. It descends nested threshold tests and
 * GenModel.bitSetContains set lookups over columns as far as 76, and returns a constant leaf
 * between 0 and 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_78_class_21 {
  // Walks the decision tree over the feature row and returns the leaf value.
  static final double score0(double[] data) {
    // Column 76 is read, so data must hold at least 77 entries. Example: data[6]=6, data[47] in
    // GRPSPLIT2, data[31] in GRPSPLIT3, data[72]=0, data[76]=0 and data[39]=30 gives 0.7. Changing
    // data[39] to 50 gives 1.0.
    double pred = (data[ 6] != 6.0F)
      ? ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[ 48])))
         ? ( data[ 37] < 118.5F)
            ? ((!GenModel.bitSetContains(GRPSPLIT1, 13, (int) data[ 31])))
                ? 0.0F
                : 1.0F
            : 0.0F
         : ( data[ 71] < 0.5F)
            ? ( data[ 5] < 8.113272666931152F)
               ? ( data[ 2] < 187.5F)
                  ? 0.0F
                  : 1.0F
               : 0.0F
            : 1.0F
      : ((!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[ 47])))
         ? 0.0F
         : ((!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[ 31])))
            ? 0.0F
            : ( data[ 72] < 0.5F)
               ? ( data[ 76] < 0.5F)
                  ? ( data[ 39] < 45.5F)
                     ? 0.7F
                     : 1.0F
                  : 0.0F
               : 0.0F
      ;
    return pred;
  }
  /**
   * The GRPSPLIT tables are read only by score0 in this class, each with the offset given at its
   * call.
   */
  public static final byte[] GRPSPLIT0 = new byte[] { 0, 32, 0, 0,};
  public static final byte[] GRPSPLIT1 = new byte[] { 1, 0, 16,};
  public static final byte[] GRPSPLIT2 = new byte[] { 1, 0, 0, 0,};
  public static final byte[] GRPSPLIT3 = new byte[] { 1, 0, 0, 0,};
}
