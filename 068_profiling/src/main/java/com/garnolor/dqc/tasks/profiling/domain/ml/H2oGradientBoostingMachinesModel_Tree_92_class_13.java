/*
 * Scores a row of doubles with a fixed tree of threshold and equality tests on fields 4, 5, 10,
 * 16, 30, 39, 41 and 71 and one bit-set lookup on field 48.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_92_class_13 {
  public static final byte[] GRPSPLIT0 = new byte[] {123, -82, -17, -1};

  static final double score0(double[] data) {
    // With field 10 not 2.0 and field 71 at 0.5 or above, field 41 at 19 or more and field 4 at
    // 956.5 or more reach a field 5 test whose two leaves are both -0.09565218.
    double pred = (data[10] != 2.0d)
        ?
            (data[71] < 0.5d)
            ?
                (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]))
                ? -0.09565238f
                :
                    (data[16] < 0.0468750074505806d)
                    ?
                        (data[41] < 15.5d)
                        ? -0.09565221f
                        : -0.095652245f
                    :
                        (data[30] < 0.7734376192092896d)
                        ? 0.09565225f
                        : -0.09565219f
            :
                (data[41] < 19.0d)
                ? -0.09565242f
                :
                    (data[4] < 956.5d)
                    ? -0.09565221f
                    :
                        (data[5] < 5.962709426879883d)
                        ? -0.09565218f
                        : -0.09565218f
        :
            (data[39] < 7.0d)
            ? -0.09565242f
            : -0.09565226f;
    return pred;
  }
}
