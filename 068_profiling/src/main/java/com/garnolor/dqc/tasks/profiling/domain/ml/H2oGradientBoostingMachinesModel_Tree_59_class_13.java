/*
 * Scores a row through a fixed decision tree split first on column 16 at about 0.0493.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_59_class_13 {
  static final double score0(double[] data) {
    // Above that threshold, a column 47 category outside GRPSPLIT1 gives -0.09567367. Inside it,
    // column 1 below 923.5 gives 0.087261796, and otherwise 0.09237271.
    double pred = (data[16] < 0.0493164137005806 ? (data[10] != 2.0f ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48]) ? -0.09565895f : (data[43] < 99.91229248046875 ? (data[71] < 0.5 ? -0.09565476f : -0.09565633f) : -0.09565483f)) : (data[37] < 937.5 ? -0.09565485f : -0.095659085f)) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? -0.09567367f : (data[1] < 923.5 ? 0.087261796f : 0.09237271f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {(byte)255, (byte)175, (byte)239, (byte)254, };
  public static final byte[] GRPSPLIT1 = new byte[] {(byte)1, (byte)0, (byte)0, (byte)0, };
}
