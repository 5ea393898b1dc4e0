/*
 * Scores one row of doubles through a fixed binary decision tree and returns the float value at
 * the leaf it reaches. Each test either compares a column against a numeric threshold or calls
 * GenModel.bitSetContains to ask whether the column's integer code is in one of the byte-array
 * groups held as static fields. The test is negated, so a code not in the group takes the first
 * branch. score0 keeps no state between calls and only reads the arrays, so calls can come in any
 * order.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_17_class_22 {
  /**
   * Different paths read columns 5, 8, 24, 31, 34, 41, 47, 49 and 95, so an array shorter than 96
   * entries throws ArrayIndexOutOfBoundsException when the path to data[95] is taken.
   */
  static final double score0(double[] data) {
    // A NaN in a threshold column makes its < test false and sends it down the second branch:
    // data[24] = NaN skips the whole left subtree and yields 0.10828855. A group column is cast
    // with (int), which truncates toward zero, so 3.9 is tested as code 3 and NaN as code 0.
    double pred = (data[24] < 0.7441407442092896 ?
            (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])?
                (data[5] < 15.538800239562988?
                    (!
                        GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47])?
                            (data[41] < 17.5? -0.096534945F : -0.09615733F)
                            : (!
                                GenModel.bitSetContains(GRPSPLIT2, 2, (int) data[49])?
                                    -0.09610107F
                                    : -0.09585109F)
                        )
                    : (!
                        GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[47])?
                            (data[95] < 0.5? -0.09609147F : -0.09579889F)
                            : (!
                                GenModel.bitSetContains(GRPSPLIT4, 2, (int) data[47])?
                                    -0.095819674F
                                    : -0.09582363F)
                        )
                    )
                : (!
                    GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[31])?
                        (!
                            GenModel.bitSetContains(GRPSPLIT6, 1, (int) data[31])?
                                -0.095848404F
                                : (!
                                    GenModel.bitSetContains(GRPSPLIT7, 1, (int) data[34])?
                                        -0.09584715F
                                        : -0.09584041F)
                            )
                        : (data[8] < 3.0? -0.095793106F : -0.09579069F))
                )
            : 0.10828855F);
    // The float leaf literal is widened to double when it is assigned to pred, so the result has
    // only float precision.
    return pred;
  }
  /**
   * The middle argument of each bitSetContains call is the offset subtracted from the code before
   * its bit is looked up. GRPSPLIT0 is read with offset 1 on column 31.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{-3, -25, -1, -10, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT1 = new byte[]{-97, -11, 91, 63, -1, 3};
  public static final byte[] GRPSPLIT2 = new byte[]{-1, -3, -1, -65};
  public static final byte[] GRPSPLIT3 = new byte[]{-1, -67, 127, 127, -1, 3};
  public static final byte[] GRPSPLIT4 = new byte[]{-1, -41, -1, -3, -17};
  public static final byte[] GRPSPLIT5 = new byte[]{53, -8, -128, -46, 15, -60, 15, 74, -114, 27, 2};
  public static final byte[] GRPSPLIT6 = new byte[]{13, -1, -1, -1, 127, -1, -1, -1, -1, -82};
  public static final byte[] GRPSPLIT7 = new byte[]{-101, -3, -1, -1, -1, -65, -1, -1, -1, 123};
}
