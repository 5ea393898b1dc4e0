/*
 * Walks one fixed decision tree over a feature row and returns 0.0 or 1.0. A data[48] level found
 * in GRPSPLIT0 yields 1.0 directly; otherwise numeric thresholds on data[1], data[8], data[39],
 * data[37], data[41] and data[7] decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_88_class_7 {
  static final double score0(double[] data) {
    // data[1] is read twice, so the first inner 1.0 needs 776.5 <= data[1] < 4223.0. For example
    // data[1]=2000 with data[8]=3 and data[39]=5 gives 1.0.
    double pred = (               !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
      ?               data[1] < 776.5F
        ? 0.0F
        :               data[8] < 5.5
          ?               data[39] < 9.5F
            ?               data[1] < 4223.0
              ? 1.0F
              : 0.0F
            :               data[37] < 781.5F
              ?               data[41] < 162.5F
                ?               data[7] < 1.06873619556427002
                  ? 1.0F
                  : 0.0F
                : 0.0F
              : 0.0F
          : 0.0F
      : 1.0F
      );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 64, 0};
}
