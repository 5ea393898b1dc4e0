/*
 * Scores a row of doubles with one fixed decision tree whose root is an exact-value test on column
 * 12. The two sides then use group tests on columns 47, 31, 49 and 35 before reaching a float
 * leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_17_class_7 {
  static final double score0(double[] data) {
    // Only a data[12] of exactly 3.0 reaches the second subtree; NaN counts as not equal and stays
    // on the first. On the first side, with column 47's code outside GRPSPLIT0, data[9] is
    // compared at 50.5 and then 161.5, so 100 gives -0.10195293 and 200 gives -0.09609258.
    double pred = (data[12] != 3.0?
            (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47])?
                (data[9] < 50.5?
                    (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])?
                        (data[37] < 172.5? -0.096297905F : -0.096442185F)
                        : (!
                            GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31])?
                                -0.0962035F
                                : -0.09583824F)
                        )
                    : (data[9] < 161.5? -0.10195293F : -0.09609258F))
                : 0.09650112F)
            : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47])?
                (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[49])?
                    -0.09813425F
                    : (!GenModel.bitSetContains(GRPSPLIT5, 1, (int) data[35])?
                        -0.09642986F
                        : -0.09583199F))
                : 0.10331853F));
    // The returned double is the leaf's float value widened.
    return pred;
  }
  /**
   * Offset 3 on column 47: a code in this group returns 0.09650112 directly.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{3, -108, 24, 116, 24, 1};
  public static final byte[] GRPSPLIT1 = new byte[]{63, -1, -9, -2, -13, 31};
  public static final byte[] GRPSPLIT2 = new byte[]{-1, -25, 127, 127, -4, 95, -1, -2, -1, -9, 3};
  /**
   * Read with offset 0 on column 47 only when data[12] is exactly 3.0; a code in the group gives
   * 0.10331853.
   */
  public static final byte[] GRPSPLIT3 = new byte[]{1, 0, 0, 0, 1};
  public static final byte[] GRPSPLIT4 = new byte[]{-2, -9, -2, 7};
  public static final byte[] GRPSPLIT5 = new byte[]{-1, -1, -1, -1, -1, -5, -1, 1};
}
