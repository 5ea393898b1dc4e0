/*
 * Returns the leaf of one fixed tree for a feature row. One side of the root tests data[47]
 * against GRPSPLIT0 and then GRPSPLIT1, both at offset 0; the other tests data[49] against
 * GRPSPLIT2.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_37_class_11 {
  static final double score0(double[] data) {
    // When data[3] is below 173.5, a data[47] category in GRPSPLIT0 returns 0.096238576.
    // Otherwise, a data[30] of 0.998 or more returns -0.099151604, and below that a data[1] of
    // 203.5 or more gives -0.095672995.
    double pred = (data[3] < 173.5)
                      ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]))
                          ? (data[10] != 2.0)
                              ? (data[43] < 99.88839721679688)
                                  ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ? (float) -0.09570627 : (float) -0.09569413
                                  : (float) -0.09576536
                              : (data[37] < 937.5) ? (float) -0.095678836 : (float) -0.09576507
                          : (float) 0.096238576
                      : (data[30] < 0.9980469942092896)
                          ? (data[1] < 203.5) ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49])) ? (float) -0.09567127 : (float) -0.09565688
                          : (float) -0.095672995
                          : (float) -0.099151604;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{127, 127, -75, 127, -1, 31};
  public static final byte[] GRPSPLIT2 = new byte[]{-18, -2, -1, 23};
}
