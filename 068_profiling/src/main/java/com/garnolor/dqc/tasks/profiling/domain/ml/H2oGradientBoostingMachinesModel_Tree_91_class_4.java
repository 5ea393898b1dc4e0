/*
 * Returns a leaf value for a row of doubles from a fixed tree of threshold tests on fields 5, 27,
 * 29, 36 and 58 plus one bit-set lookup, offset 4, on the truncated code of field 49.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_91_class_4 {
  public static final byte[] GRPSPLIT0 = new byte[] {9, -128, 76, 72};

  static final double score0(double[] data) {
    // Field 5 is split twice: with fields 58, 36 and 29 on their low branches, a value of 3.5 is
    // below 4.5566 but not below 3.0394 and returns -0.09565218.
    double pred = (data[58] < 0.5d)
        ?
            (data[36] < 968.5d)
            ?
                (data[5] < 4.556636333465576d)
                ?
                    (data[29] < 0.0195312537252903d)
                    ?
                        (data[5] < 3.0394022464752197d)
                        ? -0.09565343f
                        : -0.09565218f
                    : 0.07582251f
                :
                    (GenModel.bitSetContains(GRPSPLIT0, 4, (int) data[49]))
                    ? 0.094506264f
                    :
                        (data[27] < 0.01562500186264515d)
                        ? -0.09565302f
                        : -0.09565229f
            : 0.039423075f
        : 0.095655896f;
    return pred;
  }
}
