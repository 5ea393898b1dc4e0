/*
 * Decision tree whose root test, data[7] < 1.978, scores the row 0.0 at once. Above that
 * threshold, an exact comparison of data[10] with 2.0 selects one of two subtrees.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_66_class_15 {
  static final double score0(double[] data) {
    // Example: data[7]=3, data[10]=2, data[37]=1000, data[27]=0.1, data[72]=0 and data[8]=10 reach
    // 0.8947368. Raising data[8] to 13 gives 0.0. When data[10] is not 2, data[5] < 15.23 alone
    // yields 1.0.
    double pred = (       (data[ 7 ] < 1.9777883291244507f) ?
                             0.0f :
                             (       (data[ 10 ] != 2.0f) ?
                                        ( data[ 5 ] < 15.226545333862305f ?
                                          1.0f :
                                          ( data[ 1 ] < 4208.5f ? ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[ 44 ]) ? 0.0f : 1.0f ) : 1.0f ) ) :
                                        (       (data[ 37 ] < 2049.5f) ?
                                                   (       (data[ 27 ] < 0.5000000596046448f) ?
                                                              ( data[ 72 ] < 0.5f ? ( data[ 8 ] < 12.5f ? 0.8947368f : 0.0f ) : 1.0f ) :
                                                              0.0f ) :
                                                   0.0f ) ) );
    return pred;
  }
  /**
   * Set read for data[44] at offset 0.
   */
  public static final byte[] GRPSPLIT0 = { 32, 0, 0, 0,    // 0x00000020
      };
}
