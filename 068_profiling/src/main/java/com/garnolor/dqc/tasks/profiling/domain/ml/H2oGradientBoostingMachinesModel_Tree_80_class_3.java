/*
 * Scores one decision tree with threshold tests only, reading data up to index 27, and returns the
 * float leaf reached as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_80_class_3 {
  static final double score0(double[] data) {
    // data[21] is split twice: 0.5 passes < 0.8847 but fails < 0.3319, reaching 0.09565989 when
    // the tests before it and data[16] < 0.0703 also pass.
    double pred = (( (data[10] < 1.5)) ?
        (( (data[22] < 0.002379598794505)) ?
            (( (data[21] < 0.8847657442092896)) ?
                (( (data[16] < 0.0703125074505806)) ?
                    (( (data[21] < 0.3319143056869507)) ? -0.08464109f : 0.09565989f) :
                    0.094008416f) :
                -0.095662855f) :
            -0.09566665f) :
        (( (data[25] < 0.004882812965661287)) ?
            (( (data[2] < 849.5)) ?
                -0.09567646f :
                (( (data[27] < 0.5000000596046448)) ? -0.09565293f : -0.09565221f)) :
            0.0945576f) );
    return pred;
  }
}
