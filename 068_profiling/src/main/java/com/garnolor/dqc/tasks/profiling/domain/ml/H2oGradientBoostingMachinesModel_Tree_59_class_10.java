/*
 * Maps a row to a leaf of a fixed decision tree, branching first on column 8 equal to 10, then on
 * column 9 against 47.5 and on its exact value 39.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_59_class_10 {
  static final double score0(double[] data) {
    // Column 9 equal to 39 lands in the < 47.5 branch, where column 1 below 832.5 yields
    // 0.09374753 and otherwise -0.09565461.
    double pred = (data[8] != 10.0f ? (data[9] < 47.5 ? (data[9] != 39.0f ? (data[10] < 1.5f ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31]) ? -0.09565625f : -0.095652305f) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? -0.09565929f : -0.09565531f)) : (data[1] < 832.5 ? 0.09374753f : -0.09565461f)) : (data[1] < 333.5 ? -0.09569003f : -0.09565351f)) : (data[37] < 352.5 ? 0.07328303f : -0.09566373f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {(byte)253, (byte)231, (byte)239, (byte)247, (byte)254, (byte)255, (byte)255, (byte)255, (byte)255, (byte)255, (byte)3, };
  public static final byte[] GRPSPLIT1 = new byte[] {(byte)255, (byte)127, (byte)255, (byte)254, (byte)255, (byte)31, };
}
