/*
 * Scores a row of doubles with a fixed tree: a bit-set lookup on field 48 sends codes outside
 * GRPSPLIT0 to the leaf -0.095673546, and the rest pass through tests on fields 9, 38, 39, 42, 71
 * and 75 and a lookup on field 31.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_91_class_21 {
  public static final byte[] GRPSPLIT0 = new byte[] {127, 63, -1, -2, 1};
  /**
   * Read with offset 1 against the truncated code of field 31; GRPSPLIT0 uses offset 0.
   */
  public static final byte[] GRPSPLIT1 = new byte[] {-1, -1, -9, -1, -1, -1, -1, -1, -9, -1, 3};

  static final double score0(double[] data) {
    // Field 39 is tested twice once field 9 is 9.5 or more: a value of 30 passes the 37.5 test,
    // fails the 29.5 test and returns -0.09572187.
    double pred = (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]))
        ?
            (data[9] < 9.5d)
            ?
                (data[39] < 65.5d)
                ?
                    (data[42] < 99.08854675292969d)
                    ?
                        (GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]))
                        ? -0.095652185f
                        : -0.09565244f
                    : -0.09565715f
                : -0.09584598f
            :
                (data[39] < 37.5d)
                ?
                    (data[39] < 29.5d)
                    ?
                        (data[71] < 0.5d)
                        ? -0.095654905f
                        : 0.024273284f
                    : -0.09572187f
                :
                    (data[71] < 0.5d)
                    ?
                        (data[38] < 2.5d)
                        ? -0.091203295f
                        : 0.091828406f
                    :
                        (data[75] < 0.5d)
                        ? 0.06874037f
                        : 0.095657006f
        : -0.095673546f;
    return pred;
  }
}
