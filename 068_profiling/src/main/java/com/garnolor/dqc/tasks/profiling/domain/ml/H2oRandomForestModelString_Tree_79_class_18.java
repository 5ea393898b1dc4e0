/*
 * Evaluates one fixed decision tree on a feature row. It starts with set lookups of columns 48 and
 * 47, then tests columns 8 and 87, and returns a leaf in [0, 1].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_79_class_18 {
  // Walks the decision tree over the feature row and returns the leaf value.
  static final double score0(double[] data) {
    // Column 48 in GRPSPLIT0 gives 0.96153843 directly. With both lookups false, data[87]=0 and
    // data[8]=5 give 0.2. Column 87 is read, so rows need 88 entries.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[ 48]))
      ? ((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[ 47])))
         ? ( data[ 87] < 0.5F)
            ? ( data[ 8] < 9.5F)
               ? ( data[ 8] != 5.0F)
                  ? 0.0F
                  : 0.2F
               : 0.0F
            : 1.0F
         : ( data[ 8] < 9.5F)
            ? 1.0F
            : 0.0F
      : 0.96153843F
      ;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 12, 8, 0, 0,};
  public static final byte[] GRPSPLIT1 = new byte[] { 0, 20, 0, 0,};
}
