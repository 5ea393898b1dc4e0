/*
 * Scores a feature row with a deep decision tree. The root asks whether data[41] is exactly 15. If
 * it is, only membership of (int) data[48] in GRPSPLIT1 matters. Otherwise thresholds on data[42],
 * data[41] and data[55] lead to two subtrees, one of which ends in a GRPSPLIT0 test on data[47].
 * Both arrays are constant, so results depend only on data.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_66_class_16 {
  static final double score0(double[] data) {
    // The long left branch reaches 1.0 only in one case. It needs data[29] < 0.0156 and data[95],
    // data[63] below 0.5 with data[37] < 500.5. The tests on data[27] ≥ 0.9375, data[30] ≥ 0.95
    // and data[23] ≥ 0.5 must hold, and data[47] must be in GRPSPLIT0. Example: data[41]=20 and
    // data[42]=95 skip all of this, and data[5]=3.0 (< 4.5566) scores 1.0.
    double pred = (       (data[ 41 ] != 15.0f) ?
                             ( data[ 42 ] < 89.73410034179688f ?
                               (       (data[ 41 ] < 13.0f) ?
                                          (       (data[ 55 ] < 0.5f) ?
                                                     (       (data[ 29 ] < 0.01562500186264515f) ?
                                                                ( data[ 27 ] < 0.9375001192092896f ?
                                                                  0.0f :
                                                                  (       (data[ 95 ] < 0.5f) ?
                                                                             ( data[ 37 ] < 500.5f ?
                                                                               ( data[ 63 ] < 0.5f ?
                                                                                 (       (data[ 30 ] < 0.9500001072883606f) ?
                                                                                            0.0f :
                                                                                            ( data[ 23 ] < 0.5000000596046448f ?
                                                                                              0.0f :
                                                                                              ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[ 47 ]) ? 0.0f : 1.0f ) ) ) :
                                                                                 0.0f ) :
                                                                               0.0f ) :
                                                                             0.0f ) ) :
                                                                0.0f ) :
                                                     ( data[ 37 ] < 2966.0f ? ( data[ 28 ] < 0.5312500596046448f ? ( data[ 27 ] < 0.9250000715255737f ? 1.0f : 0.0f ) : 1.0f ) : 0.0f ) ) :
                                          0.0f ) :
                               (       (data[ 5 ] < 4.556636333465576f) ?
                                          1.0f :
                                          0.0f ) ) :
                             ( !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[ 48 ]) ? 0.0f : 1.0f ) );
    return pred;
  }
  /**
   * Set read for data[47] at offset 0.
   */
  public static final byte[] GRPSPLIT0 = { -128, 0, 0, 0,    // 0x00000080
      };
  /**
   * Set read for data[48] when data[41] equals 15.
   */
  public static final byte[] GRPSPLIT1 = { 1, 0, 0, 0,    // 0x00000001
      };
}
