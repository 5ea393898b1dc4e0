/*
 * Returns one tree's leaf value for a feature array; whether fs[12] equals 3 selects which set,
 * GRPSPLIT0 at offset 3 or GRPSPLIT1 at offset 0, truncated fs[47] is checked against.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_56_class_7 {
  static final double score0(double[] fs) {
    // With fs[12] = 3, a member of GRPSPLIT1 gives 0.08867144; non-members then test fs[34] in
    // GRPSPLIT2 at offset 1.
    double pred = fs[12] != 3.0
            ? !GenModel.bitSetContains(GRPSPLIT0, 3, (int) fs[47])
            ? fs[10] != 2.0 ? fs[37] < 4995.0 ? fs[71] < 0.5 ? -0.095655724f : -0.09565852f : -0.095687054f
            : fs[37] < 937.5 ? -0.09565552f : -0.095664814f : 0.079427555f
            : !GenModel.bitSetContains(GRPSPLIT1, 0, (int) fs[47])
            ? !GenModel.bitSetContains(GRPSPLIT2, 1, (int) fs[34]) ? -0.09565744f : -0.095653735f : 0.08867144f;

    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-127, 16, 24, 116, 24, 1};
  public static final byte[] GRPSPLIT1 = {1, 0, 0, 0, 1};
  public static final byte[] GRPSPLIT2 = {-5, -1, -1, -1, -1, -1, -1, 127};
}
