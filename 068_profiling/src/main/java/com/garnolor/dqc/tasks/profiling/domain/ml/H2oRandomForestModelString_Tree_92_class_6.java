/*
 * Scores one feature row with a fixed decision tree and returns 0.0 or 1.0; its paths read indexes
 * up to data[66].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_92_class_6 {
  static final double score0(double[] data) {
    // 1.0 needs data[9] at least 30.5 and data[6] below 28; data[66] at 0.5 or more then gives 1.0
    // directly, while smaller values also need data[41] below 9.5, data[7] below 1.082 and
    // data[37] at least 806.5.
    double pred = (data[9] <  30.500000f        ?    0.0f :
            (data[6] <  28.000000f           ?
                    (data[66] <  0.50000000f          ?
                            (data[41] <  9.5000000f           ?
                                    (data[7] <  1.0818555355072021f           ?
                                            (data[37] <  806.50000f           ?    0.0f :    1.0f) :    0.0f) :    0.0f) :    1.0f) :    0.0f)) ;
    return pred;
  }

}
