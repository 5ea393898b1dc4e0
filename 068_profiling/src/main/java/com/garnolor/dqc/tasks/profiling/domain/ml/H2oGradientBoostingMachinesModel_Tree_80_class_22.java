/*
 * Scores one decision tree using only numeric comparisons on data (indexes up to 71); any data[14]
 * of at least 0.5205078721046448, or NaN, yields 0.09565599.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_80_class_22 {
  static final double score0(double[] data) {
    double pred = (( (data[14] < 0.5205078721046448)) ?
        (( (data[9] < 97.5)) ?
            (( (data[10] != 2.0)) ?
                (( (data[71] < 0.5)) ?
                    (( (data[41] < 17.5)) ? -0.09565232f : -0.09565242f) :
                    (( (data[41] < 17.5)) ? -0.09565296f : -0.09565225f)) :
                (( (data[37] < 915.5)) ? -0.09565257f : -0.09565298f)) :
            0.092758365f) :
        0.09565599f );
    return pred;
  }
}
