/*
 * Chooses a leaf of a fixed decision tree mainly by column 39, tested against 11.5, 8.5 and 6.5 in
 * turn. For example, 7.0 passes 11.5 and 8.5 but not 6.5 and returns 0.0656322.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_59_class_14 {
  static final double score0(double[] data) {
    double pred = (data[39] < 11.5 ? (data[39] < 8.5 ? (data[39] < 6.5 ? (data[10] != 2.0f ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49]) ? -0.09601462f : -0.06116835f) : -0.09689863f) : 0.0656322f) : -0.100407474f) : (data[37] < 947.0 ? (data[40] != 4.0f ? (data[4] < 319.5 ? -0.04360559f : (data[1] < 222.5 ? 0.06335236f : -0.06238981f)) : 0.04922098f) : 0.07643719f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {(byte)255, (byte)255, (byte)239, (byte)255, (byte)15, };
}
