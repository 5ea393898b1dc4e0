/*
 * Walks one fixed decision tree and returns 0.0 or 1.0. Below data[39] = 40.5, a data[33] set
 * test, data[73] and data[9] decide. Otherwise every 1.0 needs data[11] < 5.0, data[5] < 8.113...,
 * data[43] < 92.578..., data[37] < 1093.5 and data[48] in GRPSPLIT1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_89_class_21 {
  static final double score0(double[] data) {
    // data[5] is tested twice, so the last split only sees values below 8.113.... With data[73]
    // and data[75] both below 0.5, data[5]=7.0 gives 1.0 and data[5]=5.0 gives 0.0.
    double pred = (               data[39] < 40.5F
      ?               !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[33])
        ?               data[73] < 0.5
          ? 0.0F
          :               data[9] < 11.5F
            ? 1.0F
            : 0.0F
        : 1.0F
      :               data[11] < 5.0
        ?               data[5] < 8.1132726669311523438
          ?               data[43] < 92.578132629394531250
            ?               data[37] < 1093.5F
              ?               !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48])
                ? 0.0F
                :               data[73] < 0.5
                  ?               data[75] < 0.5
                    ?               data[5] < 5.8315544128417968750
                      ? 0.0F
                      : 1.0F
                    : 1.0F
                  : 1.0F
              : 0.0F
            : 0.0F
          : 0.0F
        : 0.0F
      );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0, 64, 0, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
}
