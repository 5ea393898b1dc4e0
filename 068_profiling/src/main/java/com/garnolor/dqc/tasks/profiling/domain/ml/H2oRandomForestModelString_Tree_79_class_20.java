/*
 * Evaluates one small fixed decision tree on a feature row using only set lookups of columns 48
 * and 33, and returns 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_79_class_20 {
  // Walks the decision tree over the feature row and returns the leaf value.
  static final double score0(double[] data) {
    // Both branches look up column 33, but in different tables with offsets 26 and 16. The same
    // column 33 value can therefore score differently depending on column 48.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[ 48]))
      ? ((!GenModel.bitSetContains(GRPSPLIT1, 26, (int) data[ 33])))
         ? 0.0F
         : 1.0F
      : ((!GenModel.bitSetContains(GRPSPLIT2, 16, (int) data[ 33])))
         ? 0.0F
         : 1.0F
      ;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 0, 32, 4, 0,};
  public static final byte[] GRPSPLIT1 = new byte[] { 65, 0, 64, 0, 0, 2,};
  public static final byte[] GRPSPLIT2 = new byte[] { 81, -88, -40, 32, -46, 57, 32, 19,};
}
