/*
 * Scores a feature row with a decision tree that mixes thresholds, exact-value tests and two
 * category sets. GRPSPLIT0 is read for data[31] and GRPSPLIT1 for data[48]. Both are constant, so
 * score0 depends only on its argument.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_66_class_14 {
  static final double score0(double[] data) {
    // The != tests compare exact doubles, and NaN != x is true. Example: with data[41]=10,
    // data[10]=2, data[71]=1 and data[8]=5, a data[37] of 982 gives 0.0, 983 gives 1.0 and 970
    // gives 0.0. When data[41] ≥ 25.5, data[11]=2 and data[42]=50 leave the outcome to GRPSPLIT1.
    double pred = (       (data[ 41 ] < 25.5f) ?
                             ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[ 31 ]) ?
                               (       (data[ 10 ] != 2.0f) ?
                                          ( data[ 50 ] < 0.5f ?
                                            ( data[ 71 ] < 0.5f ? 0.0f : (       (data[ 7 ] < 1.4194153547286987f) ? 0.16666667f : 0.0f ) ) :
                                            0.0f ) :
                                          (       (data[ 71 ] < 0.5f) ?
                                                     0.0f :
                                                     ( data[ 37 ] < 625.5f ?
                                                       0.0f :
                                                       ( data[ 8 ] < 7.5f ? ( data[ 37 ] < 970.5f ? 0.0f : ( data[ 37 ] != 982.0f ? 1.0f : 0.0f ) ) : 0.0f ) ) ) ) :
                               1.0f ) :
                             (       (data[ 11 ] < 3.0f) ?
                                        ( data[ 42 ] < 93.85964965820312f ? ( !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[ 48 ]) ? 0.0f : 1.0f ) : 0.0f ) :
                                        (       (data[ 76 ] < 0.5f) ?
                                                   ( data[ 39 ] < 41.5f ? ( data[ 41 ] < 38.5f ? 1.0f : 0.0f ) : 0.0f ) :
                                                   1.0f ) ) );
    return pred;
  }
  /**
   * Set consulted for data[31] at offset 0.
   */
  public static final byte[] GRPSPLIT0 = { 0, 0, 32, 0,    // 0x00200000
      };
  /**
   * Set consulted for data[48] at offset 0.
   */
  public static final byte[] GRPSPLIT1 = { 1, 0, 0, 1,    // 0x01000001
      };
}
