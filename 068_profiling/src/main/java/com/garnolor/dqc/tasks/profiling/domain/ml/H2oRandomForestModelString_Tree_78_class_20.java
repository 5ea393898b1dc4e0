/*
 * Evaluates one fixed decision tree on a feature row. score0 tests column 6 and a few numeric
 * columns against constant thresholds, and checks the truncated values of columns 31, 33, 47 and
 * 48 against the GRPSPLIT byte sets through GenModel.bitSetContains. It returns a constant leaf of
 * 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_78_class_20 {
  // Walks the decision tree over the feature row and returns the leaf value.
  static final double score0(double[] data) {
    // The row needs at least 59 entries because column 58 is read. A NaN in column 6 passes the !=
    // test and goes left. Example: data[6]=8, data[47] in GRPSPLIT3 and data[2]=100 gives 1.0.
    double pred = (data[ 6] != 8.0F)
      ? ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[ 48])))
         ? ( data[ 37] < 40.5F)
            ? ((!GenModel.bitSetContains(GRPSPLIT1, 38, (int) data[ 31])))
                ? 0.0F
                : 1.0F
            : 0.0F
         : ( data[ 58] < 0.5F)
            ? ((!GenModel.bitSetContains(GRPSPLIT2, 16, (int) data[ 33])))
                ? 0.0F
                : 1.0F
            : 0.0F
      : ((!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[ 47])))
         ? 0.0F
         : ( data[ 2] < 167.5F)
            ? 1.0F
            : 0.0F
      ;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 0, 32, 4, 0,};
  public static final byte[] GRPSPLIT1 = new byte[] { 1, 0, 0, 66,};
  public static final byte[] GRPSPLIT2 = new byte[] { 85, -128, 64, 32, -120, 13, 32, 18,};
  public static final byte[] GRPSPLIT3 = new byte[] { 0, 0, 0, 69,};
}
