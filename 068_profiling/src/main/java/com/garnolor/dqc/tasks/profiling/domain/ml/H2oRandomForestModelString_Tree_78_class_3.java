/*
 * Evaluates one fixed decision tree on a feature row. It uses nested threshold tests on columns 2
 * to 30 and one set lookup of column 48 in GRPSPLIT0, and returns 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_78_class_3 {
  // Walks the decision tree over the feature row and returns the leaf value.
  static final double score0(double[] data) {
    // Any data[6] below 18.5 scores 0.0 without further checks. A NaN fails the < test and goes
    // right. With data[20] below the threshold, data[9]=48 gives 1.0 before the set lookup is
    // reached.
    double pred = ( data[ 6] < 18.5F)
      ? 0.0F
      : ( data[ 20] < 0.0634765699505806F)
         ? ( data[ 9] < 50.5F)
            ? ((data[ 9] != 48.0F))
               ? ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[ 48])))
                  ? 0.0F
                  : 1.0F
               : 1.0F
            : ( data[ 2] < 446.5F)
               ? ( data[ 27] < 0.4531250596046448F)
                  ? 0.0F
                  : ( data[ 25] < 0.0312500037252903F)
                     ? ( data[ 12] < 2.5F)
                        ? 0.0F
                        : 1.0F
                     : 1.0F
               : 0.0F
         : ( data[ 30] < 0.2031250298023224F)
            ? 0.0F
            : 1.0F
      ;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 0, 0, -128, 0,};
}
