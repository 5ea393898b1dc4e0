/*
 * Scores a row of doubles through a fixed tree of threshold and equality tests on fields 2, 9, 10,
 * 23, 27, 37, 39, 41 and 71 plus one bit-set lookup on field 47.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_92_class_11 {
  public static final byte[] GRPSPLIT0 = new byte[] {0, 0, 16, 0};

  static final double score0(double[] data) {
    // When field 10 is not 2.0, field 37 is 937.5 or above, the field 47 code is outside GRPSPLIT0
    // and field 2 is below 4969.5, both outcomes of the field 9 test return -0.09565218.
    double pred = (data[10] != 2.0d)
        ?
            (data[37] < 937.5d)
            ?
                (data[23] < 0.9843751192092896d)
                ?
                    (data[71] < 0.5d)
                    ?
                        (data[41] < 17.5d)
                        ? -0.09565223f
                        : -0.09565225f
                    :
                        (data[37] < 59.5d)
                        ? -0.0956522f
                        : -0.09565243f
                :
                    (data[27] < 0.6992188692092896d)
                    ? -0.09565218f
                    : -0.095653296f
            :
                (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]))
                ?
                    (data[2] < 4969.5d)
                    ?
                        (data[9] < 26.5d)
                        ? -0.09565218f
                        : -0.09565218f
                    : -0.09565219f
                : 0.0956525f
        :
            (data[39] < 7.0d)
            ? -0.09565261f
            : -0.09565227f;
    return pred;
  }
}
