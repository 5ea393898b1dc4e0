/*
 * Decision tree on purely numeric thresholds, with no group splits, mapping a feature row to 0.0
 * or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_94_class_1 {
  static final double score0(double[] data) {
    // When data[25] is below 0.00098, 1.0 needs data[52] >= 0.5, or else data[39] < 5.5 with
    // data[11] in [8.5, 9.5) and data[3] >= 180.5. For higher data[25], data[37] < 98.5 together
    // with data[53] >= 0.5 gives 1.0.
    double pred = (data[25] < 0.0009765626164153218) ?
            (data[52] < 0.5) ?
                    (data[39] < 5.5) ?
                            (data[11] < 9.5) ?
                                    (data[11] < 8.5) ?
                                            (0.0F) :
                                            (data[3] < 180.5) ?
                                                    (0.0F) :
                                                    (1.0F) :
                                    (0.0F) :
                            (0.0F) :
                    (1.0F) :
            (data[37] < 98.5) ?
                    (data[53] < 0.5) ?
                            (0.0F) :
                            (1.0F) :
                    (0.0F);
    return pred;
  }
}
