/*
 * Scores one decision tree: data[8] equal to 2.0 leads to a short branch gated by data[2] < 69.5
 * with GRPSPLIT6 and GRPSPLIT7 lookups, while other rows go through GRPSPLIT0 to GRPSPLIT5 lookups
 * of data[31], data[32], data[34], data[35] and data[48]; leaves are 0.0, 0.5555556 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_95_class_4 {
  static final double score0(double[] data) {
    // Example: data[8]=2, data[2]=50, data[33] in GRPSPLIT6, data[29]=0.6, data[82]=1 returns 1.0
    // without the GRPSPLIT7 lookup.
    double pred =      (data[8] != 2.0
         ? (!GenModel.bitSetContains(GRPSPLIT0, 19, (int) data[35])
            ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48])
               ? (data[2] < 111.5
                  ? (data[71] < 0.5
                     ? (data[82] < 0.5
                        ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[32])
                           ? 0.0F
                           : (data[22] < 0.0031645572744309902
                              ? (GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31]) ? 1.0F : 0.0F)
                              : 1.0F))
                        : (GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[31]) ? 1.0F : 0.0F))
                     : 0.0F)
                  : 0.0F)
               : (!GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[34])
                  ? 0.0F
                  : 0.5555556F))
            : 1.0F)
         : (data[2] < 69.5
            ? (!GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[33])
               ? 0.0F
               : (data[29] < 0.5234375596046448
                  ? 0.0F
                  : (data[82] < 0.5
                     ? (GenModel.bitSetContains(GRPSPLIT7, 0, (int) data[48]) ? 1.0F : 0.0F)
                     : 1.0F)))
            : 0.0F));
    return pred;
  }

  /**
   * For any data[8] other than 2.0, data[35] in this set returns 1.0.
   */
  public static final byte[] GRPSPLIT0 = {(byte)1,(byte)0,(byte)0,(byte)0,(byte)0,(byte)1};
  public static final byte[] GRPSPLIT1 = {(byte)0,(byte)32,(byte)0,(byte)0};
  public static final byte[] GRPSPLIT2 = {(byte)1,(byte)0,(byte)0,(byte)0};
  public static final byte[] GRPSPLIT3 = {(byte)0,(byte)0,(byte)0,(byte)2};
  public static final byte[] GRPSPLIT4 = {(byte)1,(byte)0,(byte)0,(byte)0};
  /**
   * Reached only when data[48] is in GRPSPLIT1; data[34] in this set gives 0.5555556, and
   * otherwise the result is 0.0.
   */
  public static final byte[] GRPSPLIT5 = {(byte)1,(byte)0,(byte)0,(byte)0};
  public static final byte[] GRPSPLIT6 = {(byte)1,(byte)0,(byte)0,(byte)0};
  public static final byte[] GRPSPLIT7 = {(byte)1,(byte)0,(byte)0,(byte)0};}
