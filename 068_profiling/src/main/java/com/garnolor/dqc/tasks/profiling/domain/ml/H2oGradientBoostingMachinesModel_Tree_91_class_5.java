/*
 * Scores a row of doubles through a fixed tree whose first two tests are negated bit-set lookups
 * on fields 48 and 47; threshold and equality tests on fields 2, 3, 5, 8, 9 and 28 and a lookup on
 * field 31 follow.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_91_class_5 {
  public static final byte[] GRPSPLIT0 = new byte[] {48, 2, -119, 70};
  public static final byte[] GRPSPLIT1 = new byte[] {-1, 123, -1, -2, -1, 31};
  /**
   * Read with offset 1 against the truncated code of field 31; the other two sets use offset 0.
   */
  public static final byte[] GRPSPLIT2 = new byte[] {-1, -9, -1, -1, -2, -1, -1, 3};

  static final double score0(double[] data) {
    // A field 48 code inside GRPSPLIT0 returns 0.095288016 without any further test.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]))
        ?
            (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]))
            ?
                (data[2] < 390.5d)
                ?
                    (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]))
                    ? -0.095652245f
                    : -0.09565229f
                : -0.09565251f
            :
                (data[5] < 15.226545333862305d)
                ?
                    (data[8] < 9.5d)
                    ?
                        (data[9] != 11.0d)
                        ? -0.09565222f
                        : -0.09565243f
                    : -0.095652916f
                :
                    (data[3] < 180.5d)
                    ?
                        (data[28] < 0.1640625149011612d)
                        ? 0.07106783f
                        : -0.09565223f
                    : 0.08094772f
        : 0.095288016f;
    return pred;
  }
}
