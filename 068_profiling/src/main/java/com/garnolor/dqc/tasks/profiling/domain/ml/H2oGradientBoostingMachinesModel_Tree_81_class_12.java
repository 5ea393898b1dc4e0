/*
 * Scores one decision tree with comparisons only, reading data up to index 75; data[6] exactly
 * 39.0 skips every test except data[2] at 920.5, which picks 0.012716927 or 0.095652476.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_81_class_12 {
  static final double score0(double[] data) {
    double pred = (( (data[6] != 39.0)) ?
        (( (data[10] != 2.0)) ?
            (( (data[71] < 0.5)) ?
                (( (data[6] < 73.5)) ?
                    (( (data[43] < 99.77679443359375)) ? -0.09565235f : -0.09565227f) :
                    -0.09565228f) :
                (( (data[41] < 21.5)) ?
                    -0.095652916f :
                    (( (data[75] < 0.5)) ? -0.09565225f : -0.095652185f))) :
            (( (data[37] < 937.5)) ? -0.0956525f : -0.09565288f)) :
        (( (data[2] < 920.5)) ? 0.012716927f : 0.095652476f) );
    return pred;
  }
}
