/*
 * Returns a leaf value for a row of doubles from a fixed tree built on two bit-set lookups against
 * field 32 and threshold and equality tests on fields 1, 5, 10, 37, 41 and 71.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_91_class_8 {
  public static final byte[] GRPSPLIT0 = new byte[] {3, 0, 1, 0, 0, 0, 0, 72};
  /**
   * GRPSPLIT0 is read with offset 22 and GRPSPLIT1 with offset 4, so the same field 32 code lands
   * on different bit positions in each.
   */
  public static final byte[] GRPSPLIT1 = new byte[] {5, 6, 15, -7, -108, 68, -124, 24, 16, -8};

  static final double score0(double[] data) {
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 22, (int) data[32]))
        ?
            (data[10] != 2.0d)
            ?
                (data[71] < 0.5d)
                ?
                    (!GenModel.bitSetContains(GRPSPLIT1, 4, (int) data[32]))
                    ?
                        (data[5] < 15.226545333862305d)
                        ? -0.09565224f
                        : -0.095652185f
                    : 0.09551743f
                :
                    (data[41] < 21.5d)
                    ? -0.09565247f
                    :
                        (data[1] < 234.5d)
                        ? -0.09565221f
                        : -0.095652185f
            :
                (data[37] < 937.5d)
                ? -0.09565229f
                : -0.09565245f
        : 0.09565266f;
    return pred;
  }
}
