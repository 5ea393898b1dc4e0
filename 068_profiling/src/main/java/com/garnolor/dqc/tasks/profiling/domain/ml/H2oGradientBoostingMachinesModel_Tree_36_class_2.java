/*
 * Returns the leaf value of one fixed tree for a feature row; reading data[56] requires the array
 * to hold at least 57 entries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_36_class_2 {
  static final double score0(double[] data) {
    // When data[56] is 0.5 or above, this returns 0.09614863. Below it, a data[47] category
    // outside GRPSPLIT0 returns -0.09642433. With data[49] also outside GRPSPLIT1, data[7] = 1.2
    // falls between 1.1507 and 1.3150 and gives 0.076320775.
    double pred = (data[56] < 0.5)
                      ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? (float) -0.09642433
                      : (!GenModel.bitSetContains(GRPSPLIT1, 10, (int) data[49]))
                          ? (data[7] < 1.3150465488433838) ? (data[7] < 1.1506656408309937) ? (float) -0.095791094 : (float) 0.076320775
                          : (data[39] < 48.5) ? (float) -0.095939144 : (float) -0.09664138
                      : (float) 0.09300023
                  : (float) 0.09614863;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{127, -1, -1, -77, -1, 31};
  public static final byte[] GRPSPLIT1 = new byte[]{-3, 18, -95, 1};
}
