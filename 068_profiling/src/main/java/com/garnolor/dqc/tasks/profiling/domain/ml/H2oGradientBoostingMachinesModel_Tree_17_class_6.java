/*
 * Follows one fixed decision tree for a row of doubles and returns the leaf value it reaches. The
 * root splits on data[21], and most of the tree below it is group tests on columns 31, 47 and 34
 * through bitSetContains. Nested group tests run only when the outer test has routed the code to
 * them, so later tables are read only for codes that already passed or failed the earlier ones.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_17_class_6 {
  static final double score0(double[] data) {
    // With data[21] = 0.9 the first test fails and only column 9 is read next: 30 gives
    // 0.113249436 and 50 gives 0.03575188. A NaN in data[21] takes the same side. On the other
    // side, data[22] is compared with the very small threshold 0.0011458334, so any value at or
    // above it, including 0.002, gives -0.09658367.
    double pred = (data[21] < 0.8857423067092896?
            (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])?
                (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])?
                    (data[39] < 9.5? -0.09641531F :
                        (data[9] < 20.5? -0.09630983F : -0.09638389F) )
                    : (!
                        GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47])?
                            (data[22] < 0.0011458334047347307?
                                -0.09621437F
                                : -0.09658367F)
                            : (!
                                GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47])?
                                    -0.09583244F
                                    : -0.09581692F)
                        )
                    )
                : (!
                    GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[31])?
                        (!
                            GenModel.bitSetContains(GRPSPLIT5, 1, (int) data[31])?
                                -0.09584841F
                                : (!
                                    GenModel.bitSetContains(GRPSPLIT6, 1, (int) data[34])?
                                        -0.09584716F
                                        : -0.09584039F)
                            )
                        : (data[8] < 3.0? -0.09579313F : -0.09579064F))
                )
            : (data[9] < 44.5? 0.113249436F : 0.03575188F));
    // pred holds a float leaf widened to double.
    return pred;
  }
  /**
   * Each tree class keeps its own arrays, so editing a table here leaves any equal-looking array
   * in a sibling class unchanged.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{-3, -25, -1, -10, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT1 = new byte[]{63, 127, -73, 126, -1, 30};
  public static final byte[] GRPSPLIT2 = new byte[]{-1, -12, -26, 127, -1, 1};
  public static final byte[] GRPSPLIT3 = new byte[]{-39, -73, -1, -37, -1, 1};
  /**
   * GRPSPLIT4 and GRPSPLIT5 both test column 31, with offsets 0 and 1. GRPSPLIT5 is consulted only
   * for codes outside GRPSPLIT4.
   */
  public static final byte[] GRPSPLIT4 = new byte[]{53, -8, -128, -46, 15, -60, 15, 74, -114, 27, 2};
  public static final byte[] GRPSPLIT5 = new byte[]{13, -1, -1, -1, 127, -1, -1, -1, -1, -82};
  public static final byte[] GRPSPLIT6 = new byte[]{-101, -3, -1, -1, -1, -65, -1, -1, -1, 123};
}
