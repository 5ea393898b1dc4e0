/*
 * Evaluates one fixed decision tree on a feature row. It settles column 6 first, then descends a
 * deep chain of threshold tests guarded by two set lookups of column 48, and returns a constant
 * leaf in [0, 1].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_78_class_6 {
  // Walks the decision tree over the feature row and returns the leaf value.
  static final double score0(double[] data) {
    // A value of exactly 25 in column 6 gives 0.9 at once. Otherwise column 48 is tested twice:
    // first in GRPSPLIT0 with offset 32, then in GRPSPLIT1 with offset 0. Both lookups use the
    // same truncated value. Column 67 is read, so rows need at least 68 entries.
    double pred = (data[ 6] != 25.0F)
      ? ((!GenModel.bitSetContains(GRPSPLIT0, 32, (int) data[ 48])))
         ? ( data[ 37] < 976.5F)
            ? ((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[ 48])))
                ? 0.0F
                : ( data[ 41] < 17.5F)
                   ? ( data[ 65] < 0.5F)
                      ? ( data[ 23] < 0.9250000715255737F)
                         ? 0.0F
                         : ( data[ 2] < 714.5F)
                            ? 0.0F
                            : ( data[ 67] < 0.5F)
                               ? ( data[ 30] < 0.5000000596046448F)
                                  ? ( data[ 11] < 38.0F)
                                     ? ( data[ 7] < 1.4695122241973877F)
                                        ? 1.0F
                                        : 0.0F
                                     : 0.0F
                                  : 0.0F
                               : 0.0F
                      : 1.0F
                   : 0.0F
            : ( data[ 24] < 0.5000000596046448F)
               ? ( data[ 30] < 0.2890625298023224F)
                  ? ( data[ 7] < 1.0019402503967285F)
                     ? ( data[ 1] < 1418.5F)
                        ? 1.0F
                        : 0.0F
                     : 0.0F
                  : 0.0F
               : 0.0F
         : 1.0F
      : 0.9F
      ;
    return pred;
  }
  /**
   * GRPSPLIT0 and GRPSPLIT1 are read only by score0 and are never written here.
   */
  public static final byte[] GRPSPLIT0 = new byte[] { 1,};
  public static final byte[] GRPSPLIT1 = new byte[] { 1, 0, 0, 0,};
}
