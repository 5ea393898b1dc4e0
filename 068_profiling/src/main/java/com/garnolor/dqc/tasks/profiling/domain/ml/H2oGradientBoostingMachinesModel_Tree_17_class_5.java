/*
 * Returns the leaf value of a fixed decision tree for one row, combining threshold tests with
 * group tests on columns 47 and 31. It also has one exact-equality test on column 9.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_17_class_5 {
  static final double score0(double[] data) {
    // data[9] != 17.0 is an exact comparison: 17.0 itself gives -0.09587201, while 16.9, 17.1 or
    // NaN give 0.10870757. Any data[63] of 0.5 or more, NaN excluded, returns 0.1012005 without
    // further tests.
    double pred = (data[63] < 0.5?
            (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])? -0.0992509F
                : (data[30] < 0.9960938692092896?
                    (data[2] < 4855.5?
                        (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])?
                            -0.097082734F
                            : -0.09582972F)
                        : -0.10017111F)
                    : (data[5] < 15.226545333862305?
                        (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])?
                            -0.09629596F
                            : -0.09614978F)
                        : (data[9] != 17.0? 0.10870757F : -0.09587201F))
                    )
                )
            : 0.1012005F);
    return pred;
  }
  /**
   * Used with offset 0 on column 47; a code not in this group ends the left subtree at -0.0992509.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{127, 95, -2, -1, -1, 31};
  public static final byte[] GRPSPLIT1 = new byte[]{-1, -25, -1, -10, -2, -1, -2, -1, -1, -4, 3};
  public static final byte[] GRPSPLIT2 = new byte[]{-18, 126, 5, 0};
}
