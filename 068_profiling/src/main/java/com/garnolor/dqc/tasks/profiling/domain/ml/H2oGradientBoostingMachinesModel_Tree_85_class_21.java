/*
 * Scores one row through a fixed decision tree and returns the leaf as a double. One categorical
 * test checks data[33] against GRPSPLIT0 with offset 1, and the other tests compare numbers.
 * Indices up to 71 are read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_85_class_21 {
  static final double score0(double[] data) {
    // data[41] exactly 2.0 returns 0.06058157, while other values of 249 or more return
    // 0.065329224.
    double pred = (data[41] != 2.0
        ? (data[41] < 249.0
            ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[33])
                ? (data[71] < 0.5
                    ? (data[39] < 83.5
                        ? 0.02097193F
                        : -0.09579606F)
                    : (data[41] < 33.5
                        ? -0.03919011F
                        : 0.009855072F))
                : 0.09483073F)
            : 0.065329224F)
        : 0.06058157F);
    return pred;
  }
  public static final byte[] GRPSPLIT0;
  static {
    GRPSPLIT0 = new byte[]{119, 127, 20, -126, -13, -97, 6, -60, 78, 6};
  }
}
