/*
 * Scores one row through a tree split first on data[25]; below 0.9931642 it checks columns 8, 28
 * and 16, otherwise columns 30 and 37.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_56_class_13 {
  static final double score0(double[] data) {
    // Example: data[25]=1.0, data[30]=0.5, data[37]=600 returns 1.0.
    double pred = (data[25] < 0.9931641817092896f) ?
        (data[8] < 17.0f) ?
            0.0f :
            (data[28] < 0.7421876192092896f) ?
                0.0f :
                (data[16] < 0.0312500037252903f) ?
                    0.0f :
                    1.0f :
        (data[30] < 0.8154298067092896f) ?
            (data[37] < 586.5f) ?
                0.0f :
                1.0f :
            0.0f;
    return pred;
  }
}
