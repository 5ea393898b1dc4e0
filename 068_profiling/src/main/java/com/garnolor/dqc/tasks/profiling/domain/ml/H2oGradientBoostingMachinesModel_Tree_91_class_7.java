/*
 * Scores a row of doubles with a fixed tree: a negated bit-set lookup on the truncated code of
 * field 48 comes first, then threshold and equality tests on fields 6, 8, 10, 23, 27, 37, 41 and
 * 71.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_91_class_7 {
  public static final byte[] GRPSPLIT0 = new byte[] {0, 0, -56, -122};

  static final double score0(double[] data) {
    // A field 48 code in GRPSPLIT0 returns 0.094756536 directly; deeper down, a NaN in field 23
    // fails its test and moves to the field 27 branch.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]))
        ?
            (data[10] != 2.0d)
            ?
                (data[23] < 0.9843751192092896d)
                ?
                    (data[71] < 0.5d)
                    ?
                        (data[41] < 17.5d)
                        ? -0.095652215f
                        : -0.09565226f
                    :
                        (data[41] < 34.5d)
                        ? -0.09565241f
                        : -0.09565219f
                :
                    (data[27] < 0.1835937798023224d)
                    ?
                        (data[8] < 11.5d)
                        ? 0.09565264f
                        : -0.09565218f
                    :
                        (data[6] < 27.5d)
                        ? -0.095652215f
                        : -0.09565227f
            :
                (data[37] < 937.5d)
                ? -0.09565229f
                : -0.095652595f
        : 0.094756536f;
    return pred;
  }
}
