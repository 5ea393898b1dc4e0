/*
 * Scores a row with a fixed decision tree whose root tests column 12 against 3. Both subtrees use
 * column 47's category, checked against GRPSPLIT0 with offset 3 or GRPSPLIT1 with offset 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_58_class_7 {
  static final double score0(double[] data) {
    // A NaN in column 12 still passes != 3.0f, so it takes the GRPSPLIT0 subtree.
    double pred = (data[12] != 3.0f ? (!GenModel.bitSetContains(GRPSPLIT0, 3, (int)data[47]) ? (data[10] != 2.0f ? (data[37] < 4995.0 ? (data[71] < 0.5 ? -0.09565502f : -0.095657334f) : -0.09567538f) : (data[37] < 937.5 ? -0.09565492f : -0.09566215f)) : 0.07944035f) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? (data[37] < 100.5 ? -0.09565328f : -0.095657624f) : 0.08832667f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {(byte)65, (byte)16, (byte)24, (byte)125, (byte)30, (byte)1, };
  public static final byte[] GRPSPLIT1 = new byte[] {(byte)1, (byte)0, (byte)0, (byte)0, (byte)1, };
}
