/*
 * Returns a leaf value for a row of doubles from a fixed tree of threshold and equality tests on
 * fields 6, 8, 10, 21, 37 and 66.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_91_class_6 {
  static final double score0(double[] data) {
    // Field 8 equal to 13.0 reaches only the field 6 test, where 17 or above gives 0.09057096.
    double pred = (data[8] != 13.0d)
        ?
            (data[66] < 0.5d)
            ?
                (data[21] < 0.4062500596046448d)
                ?
                    (data[10] != 2.0d)
                    ?
                        (data[37] < 4995.0d)
                        ? -0.09565231f
                        : -0.095652364f
                    :
                        (data[37] < 937.5d)
                        ? -0.09565229f
                        : -0.09565244f
                : -0.05925267f
            : 0.095654406f
        :
            (data[6] < 17.0d)
            ? -0.09565234f
            : 0.09057096f;
    return pred;
  }
}
