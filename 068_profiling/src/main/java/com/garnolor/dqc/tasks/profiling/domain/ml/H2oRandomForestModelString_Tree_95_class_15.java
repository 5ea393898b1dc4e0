/*
 * Scores one decision tree with five category sets: GRPSPLIT0 and GRPSPLIT1 test data[35] and
 * data[47], GRPSPLIT2 and GRPSPLIT3 test data[48] on one path, and GRPSPLIT4 tests data[48] when
 * data[8] equals 7.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_95_class_15 {
  static final double score0(double[] data) {
    // Example: data[8]=7, data[7]=2.0, data[30]=0 returns 1.0 if data[48] is in GRPSPLIT4, else
    // 0.8.
    double pred =      (data[8] != 7.0
         ? (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[35])
            ? (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
               ? (data[6] < 9.5
                  ? 0.0F
                  : (data[71] < 0.5
                     ? 0.85714287F
                     : (data[1] < 886.5 ? 1.0F : 0.0F)))
               : (data[41] < 17.5
                  ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48])
                     ? (data[12] < 3.5
                        ? 0.0F
                        : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[48])
                           ? 0.0F
                           : (data[12] != 6.0
                              ? (data[37] < 500.5
                                 ? (data[38] < 1.5 ? 0.0F : 0.2F)
                                 : 0.0F)
                              : (data[58] < 0.5 ? 1.0F : 0.0F))))
                     : 0.33333334F)
                  : 0.0F))
            : 0.0F)
         : (data[7] < 1.6072791814804077
            ? 0.0F
            : (data[30] < 0.5000000596046448
               ? (GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[48]) ? 1.0F : 0.8F)
               : 0.0F)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {(byte)1,(byte)0,(byte)0,(byte)0};
  public static final byte[] GRPSPLIT1 = {(byte)0,(byte)0,(byte)0,(byte)1};
  /**
   * On the data[41] < 17.5 path, data[48] in this set returns 0.33333334; non-members continue to
   * the data[12] and GRPSPLIT3 tests, where data[12] equal to 6.0 leaves the decision to data[58].
   */
  public static final byte[] GRPSPLIT2 = {(byte)0,(byte)0,(byte)4,(byte)0};
  public static final byte[] GRPSPLIT3 = {(byte)1,(byte)0,(byte)0,(byte)0};
  public static final byte[] GRPSPLIT4 = {(byte)0,(byte)-128,(byte)0,(byte)0};}
