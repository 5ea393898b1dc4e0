/*
 * Nonzero only when data[7] < 1.0045 holds, data[8] < 33 fails and data[24] < 0.5 holds. data[11]
 * < 33.5 then picks 1.0, or 0.95454544 when it fails.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_66_class_12 {
  static final double score0(double[] data) {
    double pred = (       (data[ 7 ] < 1.004549503326416f) ?
                             ( data[ 8 ] < 33.0f ? 0.0f : ( data[ 24 ] < 0.5000000596046448f ? ( data[ 11 ] < 33.5f ? 1.0f : 0.95454544f ) : 0.0f ) ) :
                             0.0f );
    return pred;
  }
}
