/*
 * Scores one row of numeric features with a fixed binary decision tree and returns the leaf value
 * it reaches, 0.0 or 1.0 here. score0 only reads the data array and the constant bit set
 * GRPSPLIT0, so calls can come in any order and from any thread. GRPSPLIT0 is queried through
 * GenModel.bitSetContains for the single category split on data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_65_class_6 {
  static final double score0(double[] data) {
    // A data[48] found in GRPSPLIT0 at offset 32 sends the row straight to 1.0. Otherwise data[0]
    // < 3776 picks one of two subtrees. Example: data[0]=2000, data[5]=20, data[66]=0, data[7]=1.0
    // and data[11]=10 fail the final data[0] < 905 test and score 1.0. Any < test is false for
    // NaN, so a NaN value takes the right-hand branch, and (int) NaN is 0.
    double pred = (       (!GenModel.bitSetContains(GRPSPLIT0, 32, (int) data[ 48 ])) ?
                             (       (data[ 0 ] < 3776.0f) ?
                                        (       (data[ 5 ] < 18.78318214416504f) ?
                                                   0.0f :
                                                   (       (data[ 66 ] < 0.5f) ?
                                                              (       (data[ 7 ] < 1.461162805557251f) ?
                                                                         ( data[ 11 ] < 23.0f ?
                                                                           (       (data[ 0 ] < 905.0f) ?
                                                                                      0.0f :
                                                                                      1.0f ) :
                                                                           0.0f ) :
                                                                         0.0f ) :
                                                              1.0f ) ) :
                                        (       (data[ 11 ] < 9.5f) ?
                                                   0.0f :
                                                   ( data[ 77 ] < 0.5f ?
                                                     (       (data[ 25 ] < 0.0703125074505806f) ?
                                                                0.0f :
                                                                ( data[ 4 ] < 6719.0f ? 1.0f : 0.0f ) ) :
                                                     0.0f ) ) ) :
                             1.0f );
    return pred;
  }
  /**
   * Single-byte bit set, read from bit offset 32 by the data[48] split.
   */
  public static final byte[] GRPSPLIT0 = { 1, // 0x1
      };
}
