/*
 * Maps a row to a single leaf value of one decision tree. It branches first on whether data[29] is
 * below a small threshold, then on further numeric and category-set tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_89_class_17 {
  static final double score0(double[] data) {
    // A NaN in data[29] fails the < test and takes the right subtree. GRPSPLIT0 and GRPSPLIT1 are
    // both tested against data[47].
    double pred = ( data[29] < 0.0009765626164153218 ? ( data[1] < 111.5 ? ( data[3] < 38.5 ? 0.068009734f : -0.095654815f) : ( data[43] < 99.88839721679688 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? -0.010501276f : 0.0f) : 0.09236865f) : -0.060055535f)) : ( data[10] != 2.0 ? ( data[39] < 71.5 ? ( data[28] < 0.9648438692092896 ? ( data[71] < 0.5 ? -0.09565267f : -0.0956537f) : -0.09565527f) : -0.09565757f) : ( data[37] < 915.5 ? -0.095652714f : -0.09565633f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {(byte)18, (byte)32, (byte)3, (byte)0};
  public static final byte[] GRPSPLIT1 = new byte[] {(byte)18, (byte)32, (byte)2, (byte)0};
}
