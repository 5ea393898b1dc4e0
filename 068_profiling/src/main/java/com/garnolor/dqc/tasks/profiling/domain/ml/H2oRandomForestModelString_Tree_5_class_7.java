/*
 * Scores one feature row with a fixed binary tree that returns 0.0 or 1.0. Its root asks
 * GenModel.bitSetContains whether the truncated value of data[48] lies in GRPSPLIT0, and
 * membership returns 1.0 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_5_class_7 {
  static final double score0(double[] data) {
    // Example: data[48] outside the set, data[67]=1 and data[12]=3 give 1.0, while data[12]=1
    // gives 0.0.
    double pred = (     (!GenModel.bitSetContains(GRPSPLIT0,  0, (int) data[ 48]))
            ? ( (data[ 67] < 0.5 )
            ? ( (data[ 12] < 2.5 )
            ? ( (data[ 39] < 57.5 )
            ? 0.0f
            : ( (data[ 23] < 0.50000005960464478f )
            ? 0.0f
            : ( (data[ 14] < 0.50000005960464478f )
            ? 1.0f
            : 0.0f ) ) )
            : ( (data[ 68] < 0.5 )
            ? ( (data[ 8] < 15.5 )
            ? ( (data[ 28] < 0.96875011920928955f )
            ? 0.0f
            : ( (data[ 23] < 0.77500009536743164f )
            ? 0.0f
            : 1.0f ) )
            : 0.0f )
            : 1.0f ) )
            : ( (data[ 12] < 2.0 )
            ? 0.0f
            : 1.0f ) )
            : 1.0f );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 0, 0, 64, 0};
}
