/*
 * Walks one fixed decision tree and returns 0.0 or 1.0, split at the root on data[39] < 108.0.
 * data[87] is the highest index read, so data needs at least 88 entries for rows that reach that
 * test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_89_class_18 {
  static final double score0(double[] data) {
    // On the high data[39] side, 1.0 needs data[11], data[37] and data[30] all not below 5.0,
    // 430.5 and 0.500000059... respectively, for example 6, 500 and 0.7.
    double pred = (               data[39] < 108.0F
      ?               data[87] < 0.5
        ?               !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
          ? 0.0F
          :               data[8] < 9.5F
            ?               data[9] < 15.0F
              ? 1.0F
              : 0.0F
            : 0.0F
        : 1.0F
      :               data[11] < 5.0
        ? 0.0F
        :               data[37] < 430.5F
          ? 0.0F
          :               data[30] < 0.500000059604644775390625
            ? 0.0F
            : 1.0F
      );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0, 18, 2, 0};
}
