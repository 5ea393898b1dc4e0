/*
 * Returns a leaf value for a row of doubles from a fixed tree of threshold and equality tests on
 * fields 2, 3, 6, 8, 10, 26, 37, 39, 41 and 71.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_92_class_12 {
  static final double score0(double[] data) {
    // Example: field 10 at 1, field 37 at 800, field 8 at 40 and field 3 at 50 fail the 703.5,
    // 33.5 and 38.5 tests and give 0.089233175.
    double pred = (data[10] != 2.0d)
        ?
            (data[37] < 703.5d)
            ?
                (data[26] < 0.7597657442092896d)
                ?
                    (data[71] < 0.5d)
                    ?
                        (data[41] < 17.5d)
                        ? -0.09565222f
                        : -0.09565225f
                    :
                        (data[41] < 34.5d)
                        ? -0.09565239f
                        : -0.09565219f
                : -0.095652916f
            :
                (data[8] < 33.5d)
                ?
                    (data[2] < 4988.5d)
                    ?
                        (data[6] < 28.5d)
                        ? -0.09565218f
                        : 0.054545682f
                    : -0.09565219f
                :
                    (data[3] < 38.5d)
                    ? 0.034877427f
                    : 0.089233175f
        :
            (data[39] < 7.0d)
            ? -0.0956524f
            : -0.09565226f;
    return pred;
  }
}
