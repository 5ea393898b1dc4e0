/*
 * Evaluates one fixed decision tree on a feature row. It uses threshold tests on columns such as
 * 8, 16 and 42, one lookup of column 47 in GRPSPLIT0, and returns a leaf in [0, 1].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_79_class_16 {
  // Walks the decision tree over the feature row and returns the leaf value.
  static final double score0(double[] data) {
    // data[8] below 1.5 is decided by column 42 alone. Otherwise, data[16] at or above 0.53125
    // gives 1.0. Below that, data[42]=95, data[4]=3000 and data[53]=0 give 0.6363636. Rows need 54
    // entries.
    double pred = ( data[ 8] < 1.5F)
      ? ( data[ 42] < 91.892822265625F)
         ? 0.0F
         : 1.0F
      : ( data[ 16] < 0.5312500596046448F)
         ? ( data[ 42] < 93.61979675292969F)
            ? ( data[ 28] < 0.9882813692092896F)
               ? 0.0F
               : ( data[ 24] < 0.2656250298023224F)
                  ? ( data[ 1] < 886.5F)
                     ? ( data[ 26] < 0.10000000894069672F)
                        ? ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[ 47])))
                           ? 0.0F
                           : 1.0F
                        : 0.0F
                     : 0.0F
                  : 0.0F
            : ( data[ 4] < 4273.5F)
               ? ( data[ 53] < 0.5F)
                  ? 0.6363636F
                  : 0.0F
               : 0.0F
         : 1.0F
      ;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 0, 0, 8, 0,};
}
