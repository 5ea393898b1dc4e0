/*
 * Returns a leaf value for a row of doubles from a fixed tree of threshold, equality and one
 * bit-set test over fields 2, 8, 9, 10, 24, 37 and 47.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_92_class_10 {
  public static final byte[] GRPSPLIT0 = new byte[] {0, 0, 16, 0};

  static final double score0(double[] data) {
    // Field 9 is tested twice: 39.0 passes the 44.5 test and then fails the unequal test, so field
    // 2 below 400 gives 0.0956528.
    double pred = (data[8] != 11.0d)
        ?
            (data[10] != 2.0d)
            ?
                (data[9] < 44.5d)
                ?
                    (data[9] != 39.0d)
                    ?
                        (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]))
                        ? 0.026080502f
                        : -0.095652305f
                    :
                        (data[2] < 400.0d)
                        ? 0.0956528f
                        : -0.095652215f
                :
                    (data[37] < 313.5d)
                    ? -0.09565259f
                    :
                        (data[24] < 0.5625000596046448d)
                        ? -0.09565219f
                        : -0.09565218f
            :
                (data[37] < 937.5d)
                ? -0.095652334f
                : -0.09565242f
        : 0.048591368f;
    return pred;
  }
}
