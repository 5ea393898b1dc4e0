/*
 * Returns a leaf value for a row of doubles from a fixed tree mixing threshold and equality tests
 * on fields 4, 8, 39 and 76 with three bit-set lookups on fields 47, 31 and 48.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_92_class_14 {
  public static final byte[] GRPSPLIT0 = new byte[] {-1, -1, -65, -2, -1, 31};
  /**
   * Read with offset 2 against the truncated code of field 31; the other two sets use offset 0.
   */
  public static final byte[] GRPSPLIT1 = new byte[] {-3, -1, -1, 111, -25, -1, -9, 1};
  public static final byte[] GRPSPLIT2 = new byte[] {66, -128, -72, 7};

  static final double score0(double[] data) {
    // Field 8 equal to 7.0 returns 0.008239009.
    double pred = (data[8] != 7.0d)
        ?
            (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]))
            ?
                (data[39] < 9.5d)
                ?
                    (!GenModel.bitSetContains(GRPSPLIT1, 2, (int) data[31]))
                    ? -0.09586467f
                    : -0.095652275f
                : 0.020917762f
            :
                (data[4] < 6390.5d)
                ?
                    (data[76] < 0.5d)
                    ?
                        (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48]))
                        ? -0.018269435f
                        : 0.095407255f
                    : 0.09566779f
                : -0.09568933f
        : 0.008239009f;
    return pred;
  }
}
