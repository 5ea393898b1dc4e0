/*
 * Scores 0.0 whenever data[7] < 1.0045 fails. Below that, data[8] < 11 hands the decision to the
 * GRPSPLIT0 category set on data[48]; otherwise data[9], data[26] and data[29] decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_66_class_17 {
  static final double score0(double[] data) {
    // Example: data[7]=0.5, data[8]=12, data[9]=10, data[26]=0.2 and data[29]=0.1 score 0.8333333.
    // Setting data[29] to 0.2 gives 0.0.
    double pred = (       (data[ 7 ] < 1.004549503326416f) ?
                             (       (data[ 8 ] < 11.0f) ?
                                        ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[ 48 ]) ?
                                          0.0f :
                                          1.0f ) :
                                        (       (data[ 9 ] < 17.5f) ?
                                                   ( data[ 26 ] < 0.5000000596046448f ? ( data[ 29 ] < 0.1875000149011612f ? 0.8333333f : 0.0f ) : 0.0f ) :
                                                   0.0f ) ) :
                             0.0f );
    return pred;
  }
  /**
   * Set read for data[48] at offset 0.
   */
  public static final byte[] GRPSPLIT0 = { 4, 0, 0, 0,    // 0x00000004
      };
}
