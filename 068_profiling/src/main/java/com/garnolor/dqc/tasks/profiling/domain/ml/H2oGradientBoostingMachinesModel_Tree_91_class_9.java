/*
 * Scores a row of doubles through a fixed tree of threshold and equality tests on fields 1, 6, 10,
 * 37, 41, 43 and 71.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_91_class_9 {
  static final double score0(double[] data) {
    // Field 6 equal to 29.0 returns 0.095652334, while a NaN there counts as unequal and descends;
    // with field 10 equal to 2.0, field 37 at 937.5 or above gives -0.09565245.
    double pred = (data[6] != 29.0d)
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
                        (data[37] < 157.5d)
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
        : 0.095652334f;
    return pred;
  }
}
