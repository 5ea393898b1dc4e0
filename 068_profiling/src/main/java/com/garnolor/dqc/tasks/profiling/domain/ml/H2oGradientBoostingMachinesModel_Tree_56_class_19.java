/*
 * Scores a feature array with one fixed tree whose root tests truncated fs[49] against a one-byte
 * set at offset 33; members return 0.09566812.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_56_class_19 {
  static final double score0(double[] fs) {
    // Non-members go through fs[10], fs[5] and fs[37]; e.g. fs[10] = 2 with fs[37] = 1000 gives
    // -0.09566168, and NaN in fs[37] fails < 937.5 the same way.
    double pred = !GenModel.bitSetContains(GRPSPLIT0, 33, (int) fs[49])
            ? fs[10] != 2.0
            ? fs[5] < 15.226545333862305
            ? fs[37] < 79.5 ? !GenModel.bitSetContains(GRPSPLIT1, 1, (int) fs[31]) ? -0.09565385f : -0.09565239f
            : !GenModel.bitSetContains(GRPSPLIT2, 1, (int) fs[47]) ? -0.095659666f : -0.09565348f
            : fs[1] < 1219.0 ? fs[37] < 937.5 ? -0.095652856f : -0.095652446f : -0.095655605f
            : fs[37] < 937.5 ? -0.095655516f : -0.09566168f : 0.09566812f;

    return pred;
  }
  public static final byte[] GRPSPLIT0 = {1};
  public static final byte[] GRPSPLIT1 = {-7, -1, -1, -1, -1, -1, -1, -1, -1, -1, 3};
  public static final byte[] GRPSPLIT2 = {-65, -1, 111, 127, -1, 15};
}
