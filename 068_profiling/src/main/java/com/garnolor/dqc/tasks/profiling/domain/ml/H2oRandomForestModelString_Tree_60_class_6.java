/*
 * Scores a row through a binary tree with leaves of 0.0 and 1.0, where rows with data[11] equal to
 * 12 are decided by data[21] alone. Other rows split on data[37] at 4995, then mix thresholds with
 * a category test of the truncated data[48] against GRPSPLIT0 at offset 32.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_60_class_6 {
  static final double score0(double[] data) {
    double pred = (     (data[ 11] != 12)
            ? ( (data[ 37] < 4995)
            ? ( (data[ 2] < 334.5)
            ? ( (!GenModel.bitSetContains(GRPSPLIT0, 32, (int) data[ 48]))
            ? 0.0f
            : 1.0f )
            : ( (data[ 5] < 15.226545333862305f )
            ? 0.0f
            : ( (data[ 66] < 0.5 )
            ? 0.0f
            : 1.0f ) ) )
            : ( (data[ 8] < 9.5 )
            ? 0.0f
            : ( (data[ 66] < 0.5 )
            ? ( (data[ 15] < 0.50000005960464478f )
            ? ( (data[ 6] < 50.0)
            ? ( (data[ 53] < 0.5 )
            ? 1.0f
            : 0.0f )
            : 0.0f )
            : 0.0f )
            : 1.0f ) ) )
            : ( (data[ 21] < 0.72265636920928955f )
            ? 0.0f
            : 1.0f ) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 1};
}
