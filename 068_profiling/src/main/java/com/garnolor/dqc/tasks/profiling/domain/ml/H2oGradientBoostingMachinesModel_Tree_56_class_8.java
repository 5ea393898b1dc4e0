/*
 * Maps a feature array to one fixed tree's leaf value; its four sets are each read for a different
 * column: fs[31], fs[47], fs[48] and fs[44].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_56_class_8 {
  static final double score0(double[] fs) {
    // Members of GRPSPLIT0 at offset 26 always return a positive leaf, 0.095658 or 0.095655926
    // depending on fs[44] in GRPSPLIT3; non-members go through fs[10], fs[5], fs[0] and fs[37].
    double pred = !GenModel.bitSetContains(GRPSPLIT0, 26, (int) fs[31])
            ? fs[10] != 2.0
            ? fs[5] < 15.226545333862305
            ? !GenModel.bitSetContains(GRPSPLIT1, 1, (int) fs[47]) ? fs[8] < 7.5 ? -0.09565702f : -0.09566007f
            : !GenModel.bitSetContains(GRPSPLIT2, 0, (int) fs[48]) ? -0.095655f : -0.095653646f
            : fs[0] < 4305.5 ? fs[37] < 937.5 ? -0.095652856f : -0.095652446f : -0.095655605f
            : fs[37] < 937.5 ? -0.09565551f : -0.09566167f
            : !GenModel.bitSetContains(GRPSPLIT3, 0, (int) fs[44]) ? 0.095655926f : 0.095658f;

    return pred;
  }
  public static final byte[] GRPSPLIT0 = {3, 0, 6, 0, 0, 0, 56, 1};
  public static final byte[] GRPSPLIT1 = {-81, -5, -37, 127, -1, 15};
  public static final byte[] GRPSPLIT2 = {-1, -41, 119, 127};
  public static final byte[] GRPSPLIT3 = {0, -58, 4, 0};
}
