/*
 * Scores a row with one fixed tree and returns 0 or 1. Membership of data[47] in the first set,
 * with offset 3, returns 1. Otherwise data[14] splits the row into two subtrees. Below
 * 0.0634765699505806, the leaves come from binary column 95, data[21], data[1], data[11],
 * data[23], a set test on data[48] and data[29]. At or above it, data[8] and data[14] again
 * decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_67_class_3 {
  static final double score0(double [] data) {
    // data[14] is compared twice on the right path, so the 0.5573464035987854 test only sees
    // values at least 0.0634765699505806. Example: data[14]=0.3 and data[8]=10 give 1. data[8]=20
    // gives 0.
    double pred = (float)(
           (!(GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47])) 
              ? (data[14] < 0.0634765699505806 
                  ? (data[95] < 0.5 
                      ? (data[21] < 0.1796875149011612 
                          ? (data[1] < 443.5 
                              ? (data[11] < 15.5 
                                  ? 0.0f 
                                  : (!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48])) 
                                      ? 0.0f 
                                      : (data[29] < 0.27500003576278687 
                                          ? 0.0f 
                                          : 1.0f))) 
                              : 0.0f) 
                          : (data[11] < 30.5 
                              ? (data[23] < 0.7500001192092896 ? 1.0f : 0.0f) 
                              : 1.0f)) 
                      : 1.0f) 
                  : (data[8] < 13.5 ? (data[14] < 0.5573464035987854 ? 1.0f : 0.0f) : 0.0f)) 
              : 1.0f)
           );
    return pred;
  }
  /**
   * The five-byte table is read from offset 3, so bit 0 stands for category 3.
   */
  public static final byte[] GRPSPLIT0 = new byte[] { (byte)1, (byte)48, (byte)0, (byte)0, (byte)56};
  public static final byte[] GRPSPLIT1 = new byte[] { (byte)1, (byte)0, (byte)0, (byte)0};
}
