/*
 * Produces one leaf value from a fixed decision tree over a row of doubles, where almost every
 * split is a group test on column 31, 47 or 33. The only threshold tests are on columns 39, 5 and
 * 1. The same column is tested against several tables with different offsets, so the meaning of a
 * code depends on the table and offset at each call.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_17_class_8 {
  static final double score0(double[] data) {
    // Column 31 is tested against GRPSPLIT0 at the root, and a code in that group is tested
    // against GRPSPLIT7 with the same offset 26 to choose between 0.10017802 and 0.100271314. When
    // column 47's code is in GRPSPLIT1, data[1] is compared at 111.5 and again at 958.5. A data[1]
    // of 500 gives -0.09582033 if column 47's code is outside GRPSPLIT6, and -0.09584001 if it is
    // inside.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 26, (int) data[31])?
            (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47])?
                (!
                    GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31])?
                        (!
                            GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47])?
                                (data[39] < 14.5? -0.09636167F : -0.09641441F)
                                : (data[5] < 16.102832794189453?
                                    -0.096305855F
                                    : -0.09606306F))
                        : (!
                            GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[31])?
                                (!
                                    GenModel.bitSetContains(GRPSPLIT5, 1, (int) data[33])?
                                        -0.09586057F
                                        : -0.095842265F)
                                : -0.0957937F))
                : (data[1] < 111.5? -0.095794015F
                    : (!GenModel.bitSetContains(GRPSPLIT6, 2, (int) data[47])?
                        -0.09582033F
                        : (data[1] < 958.5?
                            -0.09584001F
                            : -0.095820114F)))
                )
            : (!GenModel.bitSetContains(GRPSPLIT7, 26, (int) data[31])? 0.10017802F
                : 0.100271314F));
    // Returns the chosen float leaf as a double.
    return pred;
  }
  /**
   * Offset 26 on column 31, shared with GRPSPLIT7.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{3, 0, 6, 0, 0, 0, 56, 1};
  public static final byte[] GRPSPLIT1 = new byte[]{-97, -76, 66, 63, -1, 15};
  public static final byte[] GRPSPLIT2 = new byte[]{-3, -25, -1, -10, -2, -1, -2, -1, -1, -2, 1};
  public static final byte[] GRPSPLIT3 = new byte[]{63, 127, -73, 126, 1};
  /**
   * Offset 0 on column 31. A code in this group ends its branch at -0.0957937 without reading
   * column 33.
   */
  public static final byte[] GRPSPLIT4 = new byte[]{53, -4, -128, -34, 31, -100, 15, 74, -114, -5};
  public static final byte[] GRPSPLIT5 = new byte[]{-109, -72, -82, -1, -17, -65, -65, -25, -1,
      7};
  public static final byte[] GRPSPLIT6 = new byte[]{-5, -42, 127, -1, -81, 3};
  public static final byte[] GRPSPLIT7 = new byte[]{3, 0, 2, 0, 0, 0, 8};
}
