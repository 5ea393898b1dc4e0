/*
 * Scores a row with a fixed tree. Its first two tests are category-set lookups on data[49] and
 * data[47], followed by numeric splits, mostly on data[16].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_72_class_5 {
  static final double score0(double[] data) {
    // Any data[49] value found in GRPSPLIT0 skips everything else and returns 0.09366018.
    // Otherwise data[16] can be tested up to three times against rising cut points.
    double pred = (double) ((double)(!(GenModel.bitSetContains
(GRPSPLIT0, 3, (int) data[49])) ? (double)(!(GenModel.bitSetContains
(GRPSPLIT1, 0, (int) data[47])) ? (double)(data[2] <
      390.5 ? (double)(!(GenModel.bitSetContains
(GRPSPLIT2, 1, (int) data[31])) ? -0.0956528F : -0.09565285F) : -0.095653825F) : (double)(data[16] <
      0.003906250465661287 ? (double)(data[16] <
      0.0005187988863326609 ? (double)(data[37] <
      4995.0 ? -0.095655434F : -0.095654316F) : 0.070305265F) : (double)(data[16] <
      0.01168823428452015 ? (double)(data[28] <
      0.5000000596046448 ? 0.09337162F : -0.09565224F) : (double)(data[0] <
      996.5 ? -0.09565229F : -0.095652245F)))) : 0.09366018F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { -127, 0, -51, -111 };
  public static final byte[] GRPSPLIT1 = new byte[] { -1, 115, -2, -2, -1, 31 };
  public static final byte[] GRPSPLIT2 = new byte[] { -1, -9, -1, -1, -2, -1, -1, 3 };
}
