/*
 * Scores a row from a small tree whose leaves are 0.0, 1.0 or a float fraction. Rows with data[11]
 * equal to 10 and data[28] not below its threshold get the fraction.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_60_class_10 {
  static final double score0(double[] data) {
    double pred = (     (data[ 11] == 10)
            ? ( (data[ 28] < 0.92089855670928955f )
            ? 0.0f
            : 0.78947368421052633f )
            : ( (data[ 37] < 293.5)
            ? ( (data[ 26] < 0.099609389901161194f )
            ? 0.0f
            : ( (data[ 39] < 21.5 )
            ? ( (data[ 23] < 0.89062511920928955f )
            ? 1.0f
            : 0.0f )
            : 0.0f ) )
            : 0.0f ) );
    return pred;
  }
}
