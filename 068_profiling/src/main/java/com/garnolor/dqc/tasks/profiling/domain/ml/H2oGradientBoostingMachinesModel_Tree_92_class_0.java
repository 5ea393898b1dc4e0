/*
 * Returns a leaf value for a row of doubles from a fixed tree over fields 2, 7, 9, 12 and 22 plus
 * a bit-set lookup on the truncated code of field 49.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_92_class_0 {
  public static final byte[] GRPSPLIT0 = new byte[] {16, -128, 5, 0};

  static final double score0(double[] data) {
    // Field 22 at 0.005578 or above, or NaN, returns 0.066268526 at once.
    double pred = (data[22] < 0.005578150041401386d)
        ?
            (data[9] < 52.5d)
            ?
                (data[7] < 3.4232959747314453d)
                ?
                    (data[12] != 4.0d)
                    ?
                        (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]))
                        ? 0.09565228f
                        : -0.09565232f
                    : 0.06343081f
                : 0.071062595f
            :
                (data[2] < 446.5d)
                ? -0.09565792f
                : 0.08972292f
        : 0.066268526f;
    return pred;
  }
}
