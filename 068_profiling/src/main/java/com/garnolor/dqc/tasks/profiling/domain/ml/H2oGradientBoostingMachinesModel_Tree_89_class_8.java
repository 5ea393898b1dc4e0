/*
 * Scores a row with one decision tree whose root tests data[45] against GRPSPLIT0. A hit returns
 * 0.0956527; a miss goes on to data[10], then to a GRPSPLIT1 test on data[32] with offset 23.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_89_class_8 {
  static final double score0(double[] data) {
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[45]) ? ( data[10] != 2.0 ? (!GenModel.bitSetContains(GRPSPLIT1, 23, (int) data[32]) ? ( data[71] < 0.5 ? ( data[41] < 17.5 ? -0.09565222f : -0.095652275f) : ( data[41] < 17.5 ? -0.09565254f : -0.09565221f)) : 0.0956524f) : ( data[37] < 937.5 ? -0.09565231f : -0.0956525f)) : 0.0956527f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {(byte)32, (byte)196, (byte)4, (byte)0};
  public static final byte[] GRPSPLIT1 = new byte[] {(byte)1, (byte)0, (byte)2, (byte)0, (byte)0, (byte)0, (byte)0, (byte)22};
}
