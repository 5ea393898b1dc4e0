/*
 * Deep decision tree that scores 1.0 when data[60] < 0.5 fails. It uses five constant category
 * sets. GRPSPLIT0 (offset 0) is read for data[32], GRPSPLIT1 (offset 28) for data[33] and
 * GRPSPLIT2 (offset 25) for data[31]. GRPSPLIT3 and GRPSPLIT4 (offset 0) are both read for
 * data[48]. score0 reads only its argument and these arrays, so call order does not matter.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_66_class_4 {
  static final double score0(double[] data) {
    // Two != tests sit under matching < tests. data[39] < 17.5 continues only for data[39] exactly
    // 7.0, and data[12] < 4.5 continues only for data[12] exactly 3.0; every other value there
    // gives 0.0. Example: data[60]=0, data[11]=5, data[33] not in GRPSPLIT1, data[39]=20,
    // data[22]=0, data[12]=6, data[14]=0 and data[28]=0.01. Then data[37]=200 scores 1.0 and
    // data[37]=300 scores 0.0, because 300 fails the 268 cut.
    double pred = (       (data[ 60 ] < 0.5f) ?
                             (       (data[ 11 ] < 3.0f) ?
                                        ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[ 32 ]) ?
                                          0.0f :
                                          (       (data[ 42 ] < 91.50904846191406f) ?
                                                     ( data[ 0 ] < 21237.5f ? ( data[ 58 ] < 0.5f ? ( data[ 59 ] < 0.5f ? 0.0f : 1.0f ) : 1.0f ) : 0.0f ) :
                                                     0.0f ) ) :
                                        ( !GenModel.bitSetContains(GRPSPLIT1, 28, (int) data[ 33 ]) ?
                                          (       (data[ 39 ] < 17.5f) ?
                                                     ( !GenModel.bitSetContains(GRPSPLIT2, 25, (int) data[ 31 ]) ?
                                                       (       (data[ 27 ] < 0.0312500037252903f) ?
                                                                  (       (data[ 39 ] != 7.0f) ?
                                                                             0.0f :
                                                                             ( !GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[ 48 ]) ? 0.0f : ( data[ 71 ] < 0.5f ? ( data[ 2 ] < 499.5f ? 1.0f : 0.0f ) : 0.0f ) ) ) :
                                                                  0.0f ) :
                                                       1.0f ) :
                                                     (       (data[ 22 ] < 0.012361551634967327f) ?
                                                                ( data[ 12 ] < 4.5f ?
                                                                  (       (data[ 12 ] != 3.0f) ?
                                                                             0.0f :
                                                                             ( !GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[ 48 ]) ? 0.0f : 1.0f ) ) :
                                                                  ( data[ 14 ] < 0.5000000596046448f ? ( data[ 37 ] < 500.5f ? ( data[ 28 ] < 0.05000000447034836f ? ( data[ 37 ] < 268.0f ? 1.0f : 0.0f ) : 1.0f ) : 0.0f ) : 0.0f ) ) :
                                                                1.0f ) ) :
                                          1.0f ) ) :
                             1.0f );
    return pred;
  }
  /**
   * Set for data[32] when data[11] < 3.
   */
  public static final byte[] GRPSPLIT0 = { 1, 0, 0, 0,    // 0x00000001
      };
  /**
   * Five-byte set with bit 0 standing for integer value 28 of data[33]; a hit scores 1.0.
   */
  public static final byte[] GRPSPLIT1 = { 1, 0, 0, 0,    // 0x00000001
                                           32,    // 0x00000020
      };
  /**
   * Seven-byte set with bit 0 standing for value 25 of data[31]; a hit scores 1.0.
   */
  public static final byte[] GRPSPLIT2 = { 1, 0, 0, 0,    // 0x00000001
                                           0, 0, 2,    // 0x00020000
      };
  /**
   * Same bytes as GRPSPLIT0 but applied to data[48] on the data[39] == 7 path.
   */
  public static final byte[] GRPSPLIT3 = { 1, 0, 0, 0,    // 0x00000001
      };
  /**
   * Set for data[48] on the data[12] == 3 path.
   */
  public static final byte[] GRPSPLIT4 = { 0, 32, 0, 0,    // 0x00002000
      };
}
