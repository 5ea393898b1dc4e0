/*
 * Decision tree with two category splits that use nonzero offsets. For data[31], GRPSPLIT0 is read
 * from offset 24; for data[34], GRPSPLIT1 is read from offset 15. A row with data[40] ≥ 29.5
 * scores 1.0 unless data[92] < 0.5, in which case the data[34] set decides.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_66_class_20 {
  static final double score0(double[] data) {
    // bitSetContains subtracts the offset before indexing. For example, data[31]=30.7 truncates to
    // 30 and is looked up at bit 6 of GRPSPLIT0. Example miss path: data[40]=10, data[31] not in
    // the set, data[10]=2, data[7]=3, data[1]=1000 and data[37]=2000 score 1.0.
    double pred = (       (data[ 40 ] < 29.5f) ?
                             ( !GenModel.bitSetContains(GRPSPLIT0, 24, (int) data[ 31 ]) ?
                               (       (data[ 10 ] != 2.0f) ?
                                          0.0f :
                                          (       (data[ 7 ] < 2.024754285812378f) ?
                                                     0.0f :
                                                     ( data[ 1 ] < 4208.5f ? ( data[ 37 ] < 1562.0f ? 0.0f : 1.0f ) : 0.0f ) ) ) :
                               1.0f ) :
                             (       (data[ 92 ] < 0.5f) ?
                                        ( !GenModel.bitSetContains(GRPSPLIT1, 15, (int) data[ 34 ]) ? 0.0f : 1.0f ) :
                                        1.0f ) );
    return pred;
  }
  /**
   * Eight-byte set covering integer values from 24 upward.
   */
  public static final byte[] GRPSPLIT0 = { -127, 77, 64, 1,    // 0x0140 4d81
                                           -127, 2, 16, 2,    // 0x0210 0281
      };
  /**
   * Eight-byte set covering integer values from 15 upward.
   */
  public static final byte[] GRPSPLIT1 = { 35, 0, 64, 0,    // 0x0040 0023
                                           0, 0, 0, 66,    // 0x4200 0000
      };
}
