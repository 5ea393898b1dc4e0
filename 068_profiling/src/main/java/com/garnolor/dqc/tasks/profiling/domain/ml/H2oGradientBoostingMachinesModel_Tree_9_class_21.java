/*
 * Splits a feature array through a fixed decision tree whose root compares data[41] with 34.5. The
 * lower side tests (int) data[31] in GRPSPLIT0 at offset 4 and cuts data[39] three times. The
 * upper side tests (int) data[47] in GRPSPLIT1, then data[36] and data[40].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_9_class_21 {
  static final double score0(double[] data) {
    // The repeated cuts on data[39] form bands (below 22.5, 22.5 up to 31, 31 up to 44), and at 44
    // or above data[9] decides; for example, data[39]=25 gives 0.122172475.
    double pred = (      data[41] < 34.5
          ? (               !GenModel.bitSetContains(GRPSPLIT0, 4, (int) data[31])
                  ? (               data[39] < 44.0
                          ? (               data[39] < 31.0
                                  ? (               data[39] < 22.5
                                          ? -0.09723272f
                                          : 0.122172475f)
                                  : -0.10951407f)
                          : (               data[9] < 11.5
                                  ? 0.19135408f
                                  : -0.09796328f))
                  : 0.21368071f)
          : (               !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
                  ? -0.11542426f
                  : (               data[36] < 1.5
                          ? -0.102256365f
                          : (               data[40] < 3.5
                                  ? 0.14146549f
                                  : 0.09791426f))));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-125, 14, 0, -24, 0, -40, -96, 100, -104, 33, };
  public static final byte[] GRPSPLIT1 = {1, 0, 0, 1, };
}
