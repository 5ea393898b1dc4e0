/*
 * Nonzero only on one path. It needs data[7] < 1.0045, the near-one thresholds on data[28] and
 * data[27] to fail, data[37] < 352.5 and data[16] < 0.0625. After that, data[23] below 0.109
 * defers to data[11] < 165. Every other row gives 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_66_class_10 {
  static final double score0(double[] data) {
    double pred = (       (data[ 7 ] < 1.004549503326416f) ?
                             ( data[ 28 ] < 0.9853516817092896f ?
                               0.0f :
                               (       (data[ 27 ] < 0.9589844942092896f) ?
                                          0.0f :
                                          ( data[ 37 ] < 352.5f ?
                                            ( data[ 16 ] < 0.0625000074505806f ? ( data[ 23 ] < 0.1093750149011612f ? ( data[ 11 ] < 165.0f ? 1.0f : 0.0f ) : 1.0f ) : 0.0f ) :
                                            0.0f ) ) ) :
                             0.0f );
    return pred;
  }
}
