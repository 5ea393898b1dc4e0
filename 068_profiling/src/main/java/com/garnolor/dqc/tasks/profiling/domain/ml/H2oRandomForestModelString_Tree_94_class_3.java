/*
 * Numeric-only decision tree over a feature row with leaves of 0.0, 1.0 and 0.33333334. A data[25]
 * threshold of 0.2085 divides it into two subtrees.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_94_class_3 {
  static final double score0(double[] data) {
    // Low data[25] with data[21] >= 0.5 returns 1.0 when data[12] >= 3. With data[21] lower, 1.0
    // needs data[8] >= 17.5, data[5] < 29.453, data[28] >= 0.7422 and data[30] >= 0.25. High
    // data[25] needs data[37] < 664.5 and data[8] >= 9.5, and then data[10] exactly 1.0 gives 1.0.
    // Other data[10] values need data[2] < 446.5: data[30] >= 0.819 gives 1.0, data[10] >= 1.5
    // gives 0.3333, and lower data[10] gives 1.0 when data[37] >= 150.5.
    double pred = (data[25] < 0.2084961235523224) ?
            (data[21] < 0.5000000596046448) ?
                    (data[8] < 17.5) ?
                            (0.0F) :
                            (data[5] < 29.45309066772461) ?
                                    (data[28] < 0.7421876192092896) ?
                                            (0.0F) :
                                            (data[30] < 0.2500000298023224) ?
                                                    (0.0F) :
                                                    (1.0F) :
                                    (0.0F) :
                    (data[12] < 3.0) ?
                            (0.0F) :
                            (1.0F) :
            (data[37] < 664.5) ?
                    (data[8] < 9.5) ?
                            (0.0F) :
                            (data[10] != 1.0) ?
                                    (data[2] < 446.5) ?
                                            (data[30] < 0.8189558982849121) ?
                                                    (data[10] < 1.5) ?
                                                            (data[37] < 150.5) ?
                                                                    (0.0F) :
                                                                    (1.0F) :
                                                            (0.33333334F) :
                                                    (1.0F) :
                                            (0.0F) :
                                    (1.0F) :
                    (0.0F);
    return pred;
  }
}
