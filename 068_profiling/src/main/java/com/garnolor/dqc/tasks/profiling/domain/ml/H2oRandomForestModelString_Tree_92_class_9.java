/*
 * Scores one feature row with a three-test decision tree and returns 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_92_class_9 {
  static final double score0(double[] data) {
    // Only data[9] in [37.5, 48.5) with data[12] at least 7.5 and data[7] below 3.569 gives 1.0.
    // For example, data[9]=40, data[12]=8 and data[7]=1 give 1.0, and data[9]=50 gives 0.0.
    double pred = (data[9] <  37.500000f        ?    0.0f :
            (data[12] <  7.5000000f        ?    0.0f :
                    (data[7] <  3.5694122314453125f          ?
                            (data[9] <  48.500000f        ?    1.0f :    0.0f) :    0.0f))) ;
    return pred;
  }

}
