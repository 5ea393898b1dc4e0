/*
 * Scores a feature row with a decision tree that uses five constant bit sets, all queried at
 * offset 0. GRPSPLIT0 is read for data[49], GRPSPLIT1 and GRPSPLIT2 for data[48] and data[47], and
 * GRPSPLIT3 and GRPSPLIT4 for data[32]. GRPSPLIT2, GRPSPLIT3 and GRPSPLIT4 hold the same bytes but
 * serve different splits, so changing one leaves the others alone. score0 reads only its argument
 * and these arrays.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_66_class_2 {
  static final double score0(double[] data) {
    // If data[41] equals 3.0 exactly, only GRPSPLIT4 on data[32] decides. Otherwise data[8] ≥ 5
    // reduces the row to data[36] < 69677.5 (0.0) or not (1.0). Trace to the deepest 1.0 leaf:
    // data[41]=4, data[8]=2, data[49] not in GRPSPLIT0, data[57]=0, data[24]=0 and data[48] not in
    // GRPSPLIT1. Then data[82]=0, data[0]=100000 (not < 94917), data[47] in GRPSPLIT2 and
    // data[12]=5 (not < 3).
    double pred = (       (data[ 41 ] != 3.0f) ?
                             (       (data[ 8 ] < 5.0f) ?
                                        (       (data[ 41 ] < 101.0f) ?
                                                   ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[ 49 ]) ?
                                                     (       (data[ 57 ] < 0.5f) ?
                                                                ( data[ 24 ] < 0.0017930329777300358f ?
                                                                  ( !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[ 48 ]) ?
                                                                    (       (data[ 82 ] < 0.5f) ?
                                                                               (       (data[ 41 ] < 6.0f) ?
                                                                                          ( data[ 0 ] < 94917.0f ?
                                                                                            0.0f :
                                                                                            ( !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[ 47 ]) ? 0.0f : ( data[ 12 ] < 3.0f ? 0.0f : 1.0f ) ) ) :
                                                                                          0.0f ) :
                                                                               0.0f ) :
                                                                    ( !GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[ 32 ]) ? 0.0f : 0.33333334f ) ) :
                                                                  ( data[ 56 ] < 0.5f ? 0.0f : 1.0f ) ) :
                                                                1.0f ) :
                                                     1.0f ) :
                                                   (       (data[ 76 ] < 0.5f) ?
                                                              ( data[ 39 ] < 425.5f ? 0.0f : 1.0f ) :
                                                              0.0f ) ) :
                                        ( data[ 36 ] < 69677.5f ? 0.0f : 1.0f ) ) :
                             ( !GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[ 32 ]) ? 0.0f : 1.0f ) );
    return pred;
  }
  /**
   * Set for data[49]; a hit scores 1.0 directly.
   */
  public static final byte[] GRPSPLIT0 = { 0, 0, 2, 0,    // 0x00020000
      };
  /**
   * Set for data[48]; a hit diverts to the 0.33333334 leaf via GRPSPLIT3.
   */
  public static final byte[] GRPSPLIT1 = { 0, 0, 4, 0,    // 0x00040000
      };
  /**
   * Set for data[47], only consulted when data[0] ≥ 94917.
   */
  public static final byte[] GRPSPLIT2 = { 1, 0, 0, 0,    // 0x00000001
      };
  /**
   * Set for data[32] on the 0.33333334 branch.
   */
  public static final byte[] GRPSPLIT3 = { 1, 0, 0, 0,    // 0x00000001
      };
  /**
   * Set for data[32] when data[41] is exactly 3.
   */
  public static final byte[] GRPSPLIT4 = { 1, 0, 0, 0,    // 0x00000001
      };
}
