/*
 * Scores one row with a purely numeric tree that returns 0.0 or 1.0 and uses no category sets.
 * Example: data[11]=1 and data[42]=95 pass the 91.94 threshold and give 1.0, while data[42]=90
 * gives 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_60_class_16 {
  static final double score0(double[] data) {
    double pred = ( (     (data[ 11] < 1.5)
            ? ( (data[ 42] < 91.940795898437500f )
            ? 0.0f
            : 1.0f )
            : ( (data[ 55] < 0.5 )
            ? ( (data[ 1] < 443.5 )
            ? ( (data[ 92] < 0.5 )
            ? ( (data[ 16] < 0.52343755960464478f )
            ? ( (data[ 43] < 92.410720825195312f )
            ? 0.0f
            : ( (data[ 37] < 61.0)
            ? 1.0f
            : ( (data[ 1] < 244.5 )
            ? 0.0f
            : 1.0f ) ) )
            : 1.0f )
            : 0.0f )
            : 0.0f )
            : ( (data[ 37] < 2907.5)
            ? ( (data[ 53] < 0.5 )
            ? 1.0f
            : 0.0f )
            : 0.0f ) ) ) );
    return pred;
  }
}
