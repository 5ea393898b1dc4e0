/*
 * Scores a row with a fixed decision tree. Column 6 equal to 10 returns 0.032007623 at once.
 * Otherwise, columns 3, 42, 8, 39 and 27, together with column 48's category in GRPSPLIT0 (offset
 * 5), choose the leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_59_class_1 {
  static final double score0(double[] data) {
    double pred = (data[6] != 10.0f ? (data[3] < 173.5 ? (data[42] < 99.49630737304688 ? (!GenModel.bitSetContains(GRPSPLIT0, 5, (int)data[48]) ? (data[10] != 2.0f ? -0.095662616f : -0.09569111f) : 0.089694865f) : -0.09602651f) : (data[8] < 5.5f ? (data[39] < 17.5 ? (data[27] < 0.9843751192092896 ? -0.09565331f : -0.09565814f) : -0.09575215f) : 0.060657416f)) : 0.032007623f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {(byte)129, (byte)64, (byte)244, (byte)14, };
}
