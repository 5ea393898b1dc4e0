/*
 * Walks one fixed decision tree and returns 0.0 or 1.0. data[2] not below 97.5 gives 0.0, data[58]
 * not below 0.5 gives 1.0, and a data[32] level outside GRPSPLIT0 gives 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_89_class_4 {
  static final double score0(double[] data) {
    // Past those tests, 1.0 needs data[29] not below 0.8047..., data[71] < 0.5 and data[49] in
    // GRPSPLIT1. Then data[12] not below 1.5 gives 1.0. Below it, data[41] < 20.0 gives 1.0, while
    // a larger data[41] yields 1.0 only if data[2] < 4.5, for example data[2]=3.
    double pred = (               data[2] < 97.5F
      ?               data[58] < 0.5
        ?               !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[32])
          ? 0.0F
          :               data[29] < 0.80468761920928955078125
            ? 0.0F
            :               data[71] < 0.5
              ?               !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49])
                ? 0.0F
                :               data[12] < 1.5
                  ?               data[41] < 20.0F
                    ? 1.0F
                    :               data[2] < 4.5F
                      ? 1.0F
                      : 0.0F
                  : 1.0F
              : 0.0F
          : 1.0F
        : 0.0F
      );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
  /**
   * Set for the data[49] split, which is reached only when data[71] is below 0.5.
   */
  public static final byte[] GRPSPLIT1 = new byte[]{1, 0, -128, 0};
}
