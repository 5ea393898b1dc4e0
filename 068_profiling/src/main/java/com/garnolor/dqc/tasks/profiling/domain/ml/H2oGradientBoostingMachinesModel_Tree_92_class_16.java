/*
 * Returns a leaf value for a row of doubles from a fixed tree of threshold and equality tests on
 * fields 5, 6, 42 and 43 and three bit-set lookups on fields 31 and 47.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_92_class_16 {
  public static final byte[] GRPSPLIT0 = new byte[] {-1, -17, -33, -35, -33, -9, 127, -65, -73, -1, 1};
  /**
   * Read with offset 3 against field 47, whereas GRPSPLIT0 uses offset 1 on field 31 and GRPSPLIT2
   * offset 0.
   */
  public static final byte[] GRPSPLIT1 = new byte[] {25, 1, 17, -27, -62};
  public static final byte[] GRPSPLIT2 = new byte[] {-1, -1, -3, -1, -1, 7};

  static final double score0(double[] data) {
    // Field 6 equal to 3.0 returns 0.06418344.
    double pred = (data[6] != 3.0d)
        ?
            (data[5] < 4.556636333465576d)
            ?
                (data[43] < 88.33705139160156d)
                ?
                    (GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]))
                    ? 0.066214606f
                    : -0.09565219f
                : 0.09565399f
            :
                (data[42] < 98.89666748046875d)
                ?
                    (GenModel.bitSetContains(GRPSPLIT1, 3, (int) data[47]))
                    ? 0.09203344f
                    :
                        (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]))
                        ? -0.09565367f
                        : -0.09565231f
                : -0.09565303f
        : 0.06418344f;
    return pred;
  }
}
