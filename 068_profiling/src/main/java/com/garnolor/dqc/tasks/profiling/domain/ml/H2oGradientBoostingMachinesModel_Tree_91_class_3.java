/*
 * Scores a row of doubles by a fixed tree over fields 7, 8, 10, 24, 37 and 95, returning the
 * chosen float leaf widened to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_91_class_3 {
  static final double score0(double[] data) {
    // Field 10 equal to 2.0 leads straight to the field 37 test, skipping the others.
    double pred = (data[10] != 2.0d)
        ?
            (data[95] < 0.5d)
            ?
                (data[8] < 37.5d)
                ?
                    (data[7] < 3.4232959747314453d)
                    ?
                        (data[24] < 0.0781250074505806d)
                        ? -0.048049014f
                        : 0.059743255f
                    : -0.09565835f
                : 0.07282002f
            : 0.09565737f
        :
            (data[37] < 898.5d)
            ? 0.081015185f
            : -0.09565244f;
    return pred;
  }
}
