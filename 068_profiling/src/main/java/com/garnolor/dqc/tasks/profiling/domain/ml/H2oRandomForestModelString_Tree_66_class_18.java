/*
 * Scores 1.0 as soon as either data[79] or data[80] fails its < 0.5 test, which includes NaN.
 * Otherwise data[42], data[29] and two category sets decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_66_class_18 {
  static final double score0(double[] data) {
    // Example: data[79]=0, data[80]=0, data[42]=99.95 fails the 99.904 test and scores 0.29411766.
    // With data[42]=50 and data[29]=0.01, the row scores 1.0 if data[49] is in GRPSPLIT0 or
    // data[47] is in GRPSPLIT1, and 0.0 otherwise.
    double pred = (       (data[ 79 ] < 0.5f) ?
                             (       (data[ 80 ] < 0.5f) ?
                                        ( data[ 42 ] < 99.90406799316406f ?
                                          (       (data[ 29 ] < 0.0195312537252903f) ?
                                                     ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[ 49 ]) ? ( !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[ 47 ]) ? 0.0f : 1.0f ) : 1.0f ) :
                                                     0.0f ) :
                                          0.29411766f ) :
                                        1.0f ) :
                             1.0f );
    return pred;
  }
  /**
   * Checked first, for data[49].
   */
  public static final byte[] GRPSPLIT0 = { 64, 0, 0, 32,    // 0x20000040
      };
  /**
   * Checked for data[47] only after the data[49] test misses.
   */
  public static final byte[] GRPSPLIT1 = { 0, 16, 0, 0,    // 0x00001000
      };
}
