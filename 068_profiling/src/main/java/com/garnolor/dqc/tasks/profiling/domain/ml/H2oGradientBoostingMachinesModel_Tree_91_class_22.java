/*
 * Returns a leaf value for a row of doubles from a fixed tree of threshold and equality tests on
 * fields 5, 9, 10, 14, 37 and 71.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_91_class_22 {
  static final double score0(double[] data) {
    // Field 14 at 0.5205 or above returns 0.09565384; below that, field 5 at 59.68 or above
    // returns 0.09210235.
    double pred = (data[14] < 0.5205078721046448d)
        ?
            (data[5] < 59.68450164794922d)
            ?
                (data[10] != 2.0d)
                ?
                    (data[9] != 11.0d)
                    ?
                        (data[71] < 0.5d)
                        ? -0.095652215f
                        : -0.09565225f
                    :
                        (data[37] < 229.5d)
                        ? -0.09565245f
                        : -0.09565219f
                :
                    (data[37] < 915.5d)
                    ? -0.0956523f
                    : -0.095652446f
            : 0.09210235f
        : 0.09565384f;
    return pred;
  }
}
