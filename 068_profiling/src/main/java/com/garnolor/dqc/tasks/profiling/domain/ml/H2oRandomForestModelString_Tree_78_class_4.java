/*
 * Evaluates one fixed decision tree on a feature row. It branches on whether column 6 equals 2,
 * then mixes threshold tests with GenModel.bitSetContains lookups of columns 31, 33, 35 and 48,
 * and returns a constant leaf in [0, 1].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_78_class_4 {
  // Walks the decision tree over the feature row and returns the leaf value.
  static final double score0(double[] data) {
    // Column 58 is read, so rows need at least 59 entries. On the inner path, data[0] at or above
    // 8225.5 gives 0.16666667. That float leaf is widened to double on return, so it is not
    // exactly one sixth.
    double pred = (data[ 6] != 2.0F)
      ? ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[ 48])))
         ? ( data[ 37] < 40.5F)
            ? ((!GenModel.bitSetContains(GRPSPLIT1, 25, (int) data[ 31])))
                ? ( data[ 0] < 8225.5F)
                   ? ((!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[ 33])))
                      ? 0.0F
                      : ( data[ 58] < 0.5F)
                         ? 0.0F
                         : 1.0F
                   : 0.16666667F
                : 1.0F
            : ( data[ 12] < 6.5F)
               ? 0.0F
               : ( data[ 39] < 25.5F)
                  ? 0.0F
                  : ( data[ 23] < 0.5000000596046448F)
                     ? 1.0F
                     : 0.0F
         : ( data[ 58] < 0.5F)
            ? ( data[ 41] < 9.5F)
               ? 0.0F
               : ( data[ 8] < 3.5F)
                  ? 0.0F
                  : 1.0F
            : 1.0F
      : ( data[ 43] < 92.06194305419922F)
         ? ( data[ 2] < 55.5F)
            ? ((!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[ 35])))
               ? 0.0F
               : 1.0F
            : 0.0F
         : 0.0F
      ;
    return pred;
  }
  /**
   * The (int) casts truncate the feature before the lookup, so 3.9 tests the same level as 3, and
   * NaN tests level 0.
   */
  public static final byte[] GRPSPLIT0 = new byte[] { 0, 32, 0, 0,};
  public static final byte[] GRPSPLIT1 = new byte[] { 1, 0, 0, 0, 0, 0, 2,};
  public static final byte[] GRPSPLIT2 = new byte[] { 1, 0, 0, 0,};
  public static final byte[] GRPSPLIT3 = new byte[] { 1, 0, 0, 0,};
}
