/*
 * Decision tree whose root asks whether data[41] is exactly 5.0; if so, data[23] < 0.501 alone
 * picks 0.0 or 1.0. Otherwise every route needs data[28] ≥ 0.990 and data[77] < 0.5 to score
 * anything but 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_66_class_6 {
  static final double score0(double[] data) {
    // Past those tests, data[26] < 0.1016 with data[66] ≥ 0.5 scores 1.0. The other 1.0 needs
    // data[66], data[69] and data[67] all below 0.5, data[30] < 0.25, data[7] < 1.4695 and data[9]
    // ≥ 26. Example: data[41]=4, data[28]=1, data[77]=0, data[26]=0.05 and data[66]=1 scores 1.0.
    double pred = (       (data[ 41 ] != 5.0f) ?
                             (       (data[ 28 ] < 0.9902344942092896f) ?
                                        0.0f :
                                        (       (data[ 77 ] < 0.5f) ?
                                                   (       (data[ 26 ] < 0.1015625149011612f) ?
                                                              ( data[ 66 ] < 0.5f ?
                                                                ( data[ 69 ] < 0.5f ?
                                                                  ( data[ 67 ] < 0.5f ? ( data[ 30 ] < 0.2500000298023224f ? ( data[ 7 ] < 1.4695122241973877f ? ( data[ 9 ] < 26.0f ? 0.0f : 1.0f ) : 0.0f ) : 0.0f ) : 0.0f ) :
                                                                  0.0f ) :
                                                                1.0f ) :
                                                              0.0f ) :
                                                   0.0f ) ) :
                             ( data[ 23 ] < 0.5009766221046448f ? 0.0f : 1.0f ) );
    return pred;
  }
}
