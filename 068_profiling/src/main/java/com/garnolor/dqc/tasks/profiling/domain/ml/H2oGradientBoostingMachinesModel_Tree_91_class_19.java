/*
 * Scores a row of doubles through a fixed tree of threshold and equality tests on fields 1, 10,
 * 37, 39, 41, 43, 71 and 88, returning the chosen float leaf widened to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_91_class_19 {
  static final double score0(double[] data) {
    // Field 88 at 0.5 or above, or NaN since the comparison then fails, returns 0.09565238
    // directly; every leaf on the other side lies near -0.0956522.
    double pred = (data[88] < 0.5d)
        ?
            (data[10] != 2.0d)
            ?
                (data[71] < 0.5d)
                ?
                    (data[41] < 25.5d)
                    ?
                        (data[43] < 99.77679443359375d)
                        ? -0.095652215f
                        : -0.0956522f
                    :
                        (data[39] < 97.5d)
                        ? -0.09565226f
                        : -0.095652215f
                :
                    (data[41] < 21.5d)
                    ? -0.09565247f
                    :
                        (data[1] < 234.5d)
                        ? -0.09565221f
                        : -0.095652185f
            :
                (data[37] < 937.5d)
                ? -0.09565229f
                : -0.09565245f
        : 0.09565238f;
    return pred;
  }
}
