/*
 * Scores one decision tree: data[56] at 0.5 or more returns 1.0 at once, and lower values split on
 * data[28] into a branch with only thresholds and a branch that looks up data[48] and data[47] in
 * three sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_95_class_2 {
  static final double score0(double[] data) {
    // Example: data[56]=0, data[28]=0.1, data[48] outside GRPSPLIT0 and GRPSPLIT1, data[18]=0.001,
    // data[22]=0.01, data[12]=2 returns 0.0 at the data[12] < 2.5 test.
    double pred =      (data[56] < 0.5
         ? (data[28] < 0.0019531252328306437
            ? (data[7] < 1.2524253129959106
               ? 0.0F
               : (data[39] < 9.5
                  ? 0.0F
                  : (data[39] < 16.5
                     ? 0.0F
                     : (data[57] < 0.5 ? 0.0F : 1.0F))))
            : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
               ? (data[18] < 0.004609375260770321
                  ? (data[28] < 0.4230042099952698
                     ? (data[22] < 0.014833861961960793
                        ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48])
                           ? (data[12] < 2.5
                              ? 0.0F
                              : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])
                                 ? (data[12] != 5.0
                                    ? 0.0F
                                    : (data[57] < 0.5 ? 0.0F : 1.0F))
                                 : 1.0F))
                           : 0.22222222F)
                        : 1.0F)
                     : 0.0F)
                  : 0.0F)
               : 1.0F))
         : 1.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {(byte)0,(byte)64,(byte)0,(byte)0};
  /**
   * Once the data[18], data[28] and data[22] thresholds are passed, a data[48] inside this set
   * yields 0.22222222.
   */
  public static final byte[] GRPSPLIT1 = {(byte)0,(byte)32,(byte)0,(byte)0};
  public static final byte[] GRPSPLIT2 = {(byte)0,(byte)0,(byte)64,(byte)0};}
