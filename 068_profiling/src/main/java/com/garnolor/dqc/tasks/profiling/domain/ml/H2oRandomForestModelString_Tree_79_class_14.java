/*
 * Evaluates one fixed decision tree on a feature row. It splits first on column 41 at 25.5, uses
 * two lookups of column 33 on one side and threshold tests on both, and returns a leaf in [0, 1].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_79_class_14 {
  // Walks the decision tree over the feature row and returns the leaf value.
  static final double score0(double[] data) {
    // Column 11 passes through two tests. A value of 4 gives 0.0, other values below 5 give 1.0,
    // and 5 or more give 0.5. A NaN passes != and fails <, so it also gives 0.5. Column 33 is
    // looked up in GRPSPLIT0 with offset 53 and in GRPSPLIT1 with offset 0. Rows need 74 entries.
    double pred = ( data[ 41] < 25.5F)
      ? ((!GenModel.bitSetContains(GRPSPLIT0, 53, (int) data[ 33])))
         ? ( data[ 27] < 0.003906250465661287F)
            ? ( data[ 71] < 0.5F)
               ? 0.0F
               : ((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[ 33])))
                  ? 0.0F
                  : ( data[ 73] < 0.5F)
                     ? ( data[ 11] != 4.0F)
                        ? ( data[ 11] < 5.0F)
                           ? 1.0F
                           : 0.5F
                        : 0.0F
                     : 0.0F
            : 0.0F
         : 1.0F
      : ( data[ 27] < 0.2685547173023224F)
         ? ( data[ 29] < 0.9960938692092896F)
            ? 0.0F
            : ( data[ 28] < 0.007812500931322575F)
               ? ( data[ 71] < 0.5F)
                  ? ( data[ 39] < 65.5F)
                     ? 0.09090909F
                     : ( data[ 2] < 1071.5F)
                        ? 1.0F
                        : 0.0F
                  : ( data[ 1] < 1772.5F)
                     ? ( data[ 8] < 2.5F)
                        ? 1.0F
                        : 0.4864865F
                     : 1.0F
               : 0.0F
         : 0.0F
      ;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 1,};
  public static final byte[] GRPSPLIT1 = new byte[] { 1, 0, 0, 0,};
}
