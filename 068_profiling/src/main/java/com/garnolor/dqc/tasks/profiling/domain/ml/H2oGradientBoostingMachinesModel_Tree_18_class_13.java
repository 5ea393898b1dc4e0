/*
 * Scores a row of doubles with one fixed decision tree, starting with an exact-value test on
 * column 8. The first side splits on column 31's code, then on data[5] at 15.226545, then through
 * group tests on columns 47, 49, 32 and 34. Each bitSetContains call takes its own table and
 * offset, and a nested table is read only when the enclosing test has sent the code into that
 * branch. The float leaf reached is returned as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_18_class_13 {
  static final double score0(double[] data) {
    // Only a data[8] of exactly 17.0 reaches the second side, which reads data[30] alone: 0.5
    // gives 0.092177615 and 0.7 gives 0.023154944. NaN in data[8] counts as not equal. Column 47
    // is tested with offset 1 against GRPSPLIT1 and GRPSPLIT3 and with offset 2 against GRPSPLIT4,
    // so the same code lands on different bits depending on the call.
    double pred = (data[8] != 17.0?
            (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])?
                (data[5] < 15.226545333862305?
                    (!
                        GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47])?
                            (data[41] < 17.5? -0.09644168F : -0.09609406F)
                            : (!
                                GenModel.bitSetContains(GRPSPLIT2, 2, (int) data[49])?
                                    -0.09605905F
                                    : -0.09582305F)
                        )
                    : (!
                        GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[47])?
                            (data[6] < 45.5? -0.09601639F : -0.095784076F)
                            : (!
                                GenModel.bitSetContains(GRPSPLIT4, 2, (int) data[47])?
                                    -0.095792264F
                                    : -0.09579064F))
                    )
                : (!
                    GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[31])?
                        (!
                            GenModel.bitSetContains(GRPSPLIT6, 1, (int) data[32])?
                                -0.095828705F
                                : (!
                                    GenModel.bitSetContains(GRPSPLIT7, 1, (int) data[34])?
                                        -0.095809855F
                                        : -0.095803775F)
                            )
                        : (!
                            GenModel.bitSetContains(GRPSPLIT8, 0, (int) data[31])?
                                -0.09577178F
                                : -0.095761895F))
                )
            : (data[30] < 0.6367188096046448? 0.092177615F : 0.023154944F));
    // The result carries only float precision from the leaf literal.
    return pred;
  }
  /**
   * Offset 1 on column 31; a code in this group skips the data[5] split and goes to the column 32
   * and 34 tests.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{-3, -27, -1, -10, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT1 = new byte[]{-97, -11, 91, 63, -1, 1};
  public static final byte[] GRPSPLIT2 = new byte[]{-1, -3, -1, -65};
  public static final byte[] GRPSPLIT3 = new byte[]{-1, -67, 127, 126, -65, 1};
  public static final byte[] GRPSPLIT4 = new byte[]{-1, -41, -1, -1, 63};
  /**
   * GRPSPLIT5 and GRPSPLIT8 both test column 31 with offset 0; GRPSPLIT8 is read only when the
   * code is in GRPSPLIT5.
   */
  public static final byte[] GRPSPLIT5 = new byte[]{53, -4, -128, -46, 15, -60, 15, 74, -114, 27,
      2};
  public static final byte[] GRPSPLIT6 = new byte[]{61, -14, -1, -1, -65, -1, -1, -2, -1, 127, 9};
  /**
   * Offset 1 on column 34, reached only when column 32's code is in GRPSPLIT6.
   */
  public static final byte[] GRPSPLIT7 = new byte[]{-1, 63, -5, -5, -33, -1, -19, -1, -69, 17};
  public static final byte[] GRPSPLIT8 = new byte[]{-1, -1, -1, 31, -5, -35, -1, -5, -6, -9, 3};
}
