/*
 * Produces one leaf value of a fixed decision tree from a row of doubles. The root is a threshold
 * on column 8, and the lower levels combine data[5] thresholds with group tests on columns 31, 47
 * and 32. Column 31 is tested against three tables with offsets 1 and 0, and the inner tables are
 * read only for codes the outer one has routed there.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_18_class_12 {
  static final double score0(double[] data) {
    // Here data[8] is compared with a threshold, not an exact value: 32.5 or more reads only
    // data[30], so data[30] = 0.6 gives 0.08471599 and 0.5 gives -0.12959564. A data[5] of
    // 33.009727 or more returns -0.105328135 before any group test.
    double pred = (data[8] < 32.5?
            (data[5] < 33.009727478027344?
                (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])?
                    (data[5] < 15.449814796447754?
                        (!
                            GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47])?
                                -0.096334554F
                                : -0.09598804F)
                        : (!
                            GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47])?
                                -0.096041426F
                                : -0.09579065F))
                    : (!
                        GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31])?
                            (!
                                GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[32])?
                                    -0.09582867F
                                    : -0.09580745F)
                            : (!
                                GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[31])?
                                    -0.09577172F
                                    : -0.09576187F))
                    )
                : -0.105328135F)
            : (data[30] < 0.5468750596046448? -0.12959564F : 0.08471599F));
    // pred keeps the float leaf's precision.
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-3, -25, -1, -10, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT1 = new byte[]{-97, -11, 91, 63, -1, 3};
  public static final byte[] GRPSPLIT2 = new byte[]{-1, -67, 127, 127, -1, 3};
  /**
   * Offset 0 on column 31; a code in this group is tested again against GRPSPLIT5 with the same
   * offset.
   */
  public static final byte[] GRPSPLIT3 = new byte[]{53, -8, -128, -46, 15, -60, 15, 74, -114, 27,
      2};
  public static final byte[] GRPSPLIT4 = new byte[]{61, -14, -1, -1, -65, -1, -1, -2, -1, 127, 9};
  public static final byte[] GRPSPLIT5 = new byte[]{-1, -1, -1, 31, -5, -35, -1, -5, -6, -9, 3};
}
