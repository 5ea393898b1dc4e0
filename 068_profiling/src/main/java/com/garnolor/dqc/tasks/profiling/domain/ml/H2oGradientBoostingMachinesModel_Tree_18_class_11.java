/*
 * Scores a row of doubles with one fixed decision tree: an exact-value test on column 8, then a
 * threshold on column 3. That threshold picks between group tests on column 47 and a branch that
 * reads columns 23, 32 and 30.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_18_class_11 {
  static final double score0(double[] data) {
    // data[8] of exactly 9.0 reads only data[50]. Otherwise, data[3] of 173.5 or more leads to the
    // data[23] test, where 0.4355469 or more returns -0.228406, the leaf of largest magnitude
    // here. Below that, data[22] is compared with 0.0011458334, so nearly any positive value gives
    // -0.09649336.
    double pred = (data[8] != 9.0?
            (data[3] < 173.5?
                (!GenModel.bitSetContains(GRPSPLIT0, 6, (int) data[47])?
                    (!
                        GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])?
                            (!
                                GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31])?
                                    -0.09630211F
                                    : -0.09594107F)
                            : (data[22] < 0.0011458334047347307?
                                -0.09605212F
                                : -0.09649336F))
                    : 0.1027166F)
                : (data[23] < 0.4355469346046448?
                    (!
                        GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[32])?
                            (data[30] < 0.7812501192092896?
                                -0.09608296F
                                : -0.09582475F)
                            : -0.095959015F)
                    : -0.228406F)
                )
            : (data[50] < 0.5? 0.07627395F : 0.09738429F));
    // The leaf is a float widened to double.
    return pred;
  }
  /**
   * Offset 6 on column 47: a code in this group returns 0.1027166 without further tests.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{3, 64, 2, 25, 53};
  public static final byte[] GRPSPLIT1 = new byte[]{-1, 111, -75, 126, -2, 31};
  public static final byte[] GRPSPLIT2 = new byte[]{-1, -1, -1, -5, -1, 127, -1, -1, -1, -1, 1};
  /**
   * Offset 1 on column 32, consulted only when data[3] is 173.5 or more and data[23] is below
   * 0.4355469.
   */
  public static final byte[] GRPSPLIT3 = new byte[]{-9, -1, -1, -1, -1, -1, -1, -1, -1, -1, 7};
}
