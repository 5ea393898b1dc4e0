/*
 * Scores a row using only numeric thresholds, with leaves of 0.0, 1.0 and one fraction. Example:
 * data[11]=40 and data[9]=100 give 1.0, as do data[11]=40, data[9]=50 and data[89]=1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_60_class_22 {
  static final double score0(double[] data) {
    double pred = (     (data[ 11] < 39.5)
            ? ( (data[ 37] < 5678)
            ? ( (data[ 26] < 0.90820324420928955f )
            ? 0.0f
            : ( (data[ 5] < 43.679637908935547f )
            ? 0.15384615384615385f
            : 1.0f ) )
            : ( (data[ 8] < 9.5 )
            ? 0.0f
            : 1.0f ) )
            : ( (data[ 9] < 97.5)
            ? ( (data[ 89] < 0.5 )
            ? 0.0f
            : 1.0f )
            : 1.0f ) );
    return pred;
  }
}
