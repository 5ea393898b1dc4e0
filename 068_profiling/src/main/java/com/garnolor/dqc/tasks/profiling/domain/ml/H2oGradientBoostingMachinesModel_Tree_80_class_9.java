/*
 * Scores one decision tree with comparisons only, reading data up to index 75; data[6] exactly
 * 29.0 returns 0.0956526, and data[10] exactly 2.0 goes to a single data[37] split.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_80_class_9 {
  static final double score0(double[] data) {
    double pred = (( (data[6] != 29.0)) ?
        (( (data[10] != 2.0)) ?
            (( (data[71] < 0.5)) ?
                (( (data[41] < 25.5)) ?
                    (( (data[43] < 99.77679443359375)) ? -0.09565233f : -0.09565228f) :
                    (( (data[39] < 97.5)) ? -0.09565244f : -0.09565237f)) :
                (( (data[41] < 21.5)) ?
                    -0.09565296f :
                    (( (data[75] < 0.5)) ? -0.09565226f : -0.095652185f))) :
            (( (data[37] < 937.5)) ? -0.09565256f : -0.09565299f)) :
        0.0956526f );
    return pred;
  }
}
