/*
 * Scores one row with a three-test tree on columns 7, 18 and 29, returning 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_55_class_9 {
  static final double score0(double[] data) {
    double pred = ((data[7] < 3.31892728805542f) ? 0.0f :
        (data[18] < 0.04090820625424385f) ?
            (data[29] < 0.8066407442092896f) ?
                0.0f :
                1.0f :
            0.0f);
    return pred;
  }
}
