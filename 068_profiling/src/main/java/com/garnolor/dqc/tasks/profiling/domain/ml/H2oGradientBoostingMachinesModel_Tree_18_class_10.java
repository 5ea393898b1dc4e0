/*
 * Returns the leaf value of one fixed decision tree for a row of doubles. Its root is an
 * exact-value test on column 8, followed by threshold and group tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_18_class_10 {
  static final double score0(double[] data) {
    // A data[8] of exactly 10.0 reads only data[1]: 300 gives 0.15652624 and 400 gives
    // -0.09691518. Otherwise, a data[89] of 0.5 or more returns -0.11445738 directly, and NaN does
    // not.
    double pred = (data[8] != 10.0?
            (data[89] < 0.5?
                (data[26] < 0.1855469048023224?
                    (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])?
                        (data[50] < 0.5? -0.09677002F : -0.0958089F)
                        : (!
                            GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])?
                                -0.09619638F
                                : -0.09580078F))
                    : (data[2] < 223.5? 0.116835356F : (data[30] < 0.6061481833457947?
                        -0.09622406F
                        : -0.014319085F)))
                : -0.11445738F)
            : (data[1] < 361.0? 0.15652624F : -0.09691518F));
    return pred;
  }
  /**
   * Offset 0 on column 47; a code outside the group leads to the data[50] test.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{63, 127, -90, -1, 127, 31};
  public static final byte[] GRPSPLIT1 = new byte[]{-1, -25, -1, -10, -2, -1, -2, -1, -1, -2, 3};
}
