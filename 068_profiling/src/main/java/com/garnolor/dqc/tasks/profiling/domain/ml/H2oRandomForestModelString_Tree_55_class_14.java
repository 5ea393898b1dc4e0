/*
 * Scores one decision tree over a feature array, returning 0.0, 1.0 or a fractional leaf such as
 * 0.2857143; bitset tests on data[33], data[47] and data[31] steer the branches.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_55_class_14 {
  static final double score0(double[] data) {
    // Example: with the data[33] bitset test false, data[41]=30, data[71]=1, data[0]=5000 and
    // data[12]=1 reach the 1.0 leaf.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 53, (int) data[33]))?(data[41] < 25.0f)?(data[27] < 0.003906250465661287f)?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]))?(data[41] < 3.5f)?0.0 : (data[8] < 2.5f)?(data[41] < 4.5f)?1.0 : 0.0 : 0.0 : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31]))?0.0 : (data[1] < 886.5f)?0.0 : (data[37] < 999.5f)?0.2857143f : 0.0 : 0.0 : (data[71] < 0.5f)?(data[9] < 11.5f)?0.055555556f : 0.0 : (data[0] < 4305.5f)?(data[25] < 0.01562500186264515f)?0.4f : 1.0 : (data[12] < 2.0f)?1.0 : 0.0 : 1.0;;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {1};
  public static final byte[] GRPSPLIT1 = new byte[] {0,0,0,1};
  public static final byte[] GRPSPLIT2 = new byte[] {1,0,0,0};
}
