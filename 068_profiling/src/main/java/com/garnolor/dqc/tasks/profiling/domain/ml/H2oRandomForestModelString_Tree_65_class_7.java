/*
 * Walks one decision tree over the feature array and returns 0.0 or 1.0. The constant GRPSPLIT0
 * drives the root category test on data[48]. Nothing is written, so repeated calls with the same
 * row give the same result.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_65_class_7 {
  static final double score0(double[] data) {
    // Trace: data[48] is not in GRPSPLIT0, data[41]=2 (< 3), data[30]=0.1 (< 0.166), data[67]=1
    // (not < 0.5) and data[9]=50 (< 88) give 1.0. With data[41] ≥ 3, data[2] and data[37] decide
    // the result instead.
    double pred = (       (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[ 48 ])) ?
                             (       (data[ 41 ] < 3.0f) ?
                                        (       (data[ 30 ] < 0.1660156399011612f) ?
                                                   ( data[ 67 ] < 0.5f ?
                                                     (       (data[ 7 ] < 1.8786380290985107f) ?
                                                                0.0f :
                                                                ( data[ 10 ] < 1.5f ?
                                                                  (       (data[ 0 ] < 4503.5f) ?
                                                                             ( data[ 27 ] < 0.5250000357627869f ? 1.0f : 0.0f ) :
                                                                             0.0f ) :
                                                                  0.0f ) ) :
                                                     (       (data[ 9 ] < 88.0f) ?
                                                                1.0f :
                                                                0.0f ) ) :
                                        0.0f ) :
                             (       (data[ 2 ] < 641.5f) ?
                                        0.0f :
                                        ( data[ 37 ] < 703.5f ? 1.0f : 0.0f ) ) ) :
                             1.0f );
    return pred;
  }
  /**
   * Four-byte bit set read at offset 0.
   */
  public static final byte[] GRPSPLIT0 = { 0, 0, 64, 0,    // 0x00400000
      };
}
