/*
 * Scores a row with one fixed tree made almost wholly of set tests on data[35], data[31] and
 * data[47]. Only a short numeric tail on data[9], data[52] and data[27] sits below them.
 * Membership of data[35] in the first set returns 1 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_67_class_16 {
  static final double score0(double [] data) {
    // data[9] is tested twice on one path, so the 4.5 test only sees values below 11.5. Example:
    // data[9]=3, data[52]=0 and data[27]=0.95 give 1.
    double pred = (float)(
           (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[35])) 
              ? (!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31])) 
                  ? 0.0f 
                  : (!(GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) 
                      ? (data[9] < 11.5 
                          ? (data[52] < 0.5 
                              ? (data[27] < 0.9218751192092896 
                                  ? 0.0f 
                                  : (data[9] < 4.5 ? 1.0f : 0.0f)) 
                              : 0.0f) 
                          : 0.0f) 
                      : 1.0f)) 
              : 1.0f)
           );
    return pred;
  }
  /**
   * Negative byte literals just set the high bit of that byte. All three sets are read with offset
   * 0.
   */
  public static final byte[] GRPSPLIT0 = new byte[] { (byte)-66, (byte)13, (byte)0, (byte)0};
  public static final byte[] GRPSPLIT1 = new byte[] { (byte)1, (byte)0, (byte)0, (byte)0};
  public static final byte[] GRPSPLIT2 = new byte[] { (byte)-128, (byte)0, (byte)8, (byte)0};
}
