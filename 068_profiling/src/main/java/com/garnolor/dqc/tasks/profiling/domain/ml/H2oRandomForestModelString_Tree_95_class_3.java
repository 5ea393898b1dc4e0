/*
 * Scores one decision tree: data[8] equal to 12.0 is decided by data[24], while other rows return
 * 1.0 if data[96] is 0.5 or more and otherwise pass lookups of data[48], data[49] and data[47]
 * before threshold tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_95_class_3 {
  static final double score0(double[] data) {
    // Example: data[8]=0, data[96]=0, data[48] outside GRPSPLIT0, data[49] in GRPSPLIT1, data[47]
    // outside GRPSPLIT2, data[6]=40, data[10]=2, data[12]=5 returns 1.0.
    double pred =      (data[8] != 12.0
         ? (data[96] < 0.5
            ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
               ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49])
                  ? 0.0F
                  : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])
                     ? (data[6] < 33.5
                        ? (data[21] < 0.1250000149011612
                           ? 0.0F
                           : (data[30] < 0.40000003576278687 ? 0.0F : 1.0F))
                        : (data[10] != 1.0
                           ? (data[12] < 9.5
                              ? (data[10] < 3.5
                                 ? 1.0F
                                 : (data[30] < 0.5000000596046448 ? 1.0F : 0.0F))
                              : 0.0F)
                           : 0.0F))
                     : 1.0F))
               : 1.0F)
            : 1.0F)
         : (data[24] < 0.0634765699505806 ? 0.0F : 1.0F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {(byte)0,(byte)6,(byte)0,(byte)96};
  public static final byte[] GRPSPLIT1 = {(byte)1,(byte)0,(byte)0,(byte)0};
  public static final byte[] GRPSPLIT2 = {(byte)0,(byte)-128,(byte)0,(byte)0};}
