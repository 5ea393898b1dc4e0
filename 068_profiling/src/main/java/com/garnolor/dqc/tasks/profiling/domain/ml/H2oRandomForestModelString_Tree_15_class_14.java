/*
 * Scores a row through a decision tree split on data[71] at 0.5. Below it, only data[41] from 27.0
 * to below 30.5 gives 1.0. At or above it, data[28], data[76], data[7], data[1], data[0], data[11]
 * and data[39] decide, including a 0.6666667 leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_15_class_14 {
  static final double score0(double[] data) {
    double pred = ((data[71] < 0.5) ? 
      ((data[41] < 27.0) ?
        0.0F :
        ((data[41] < 30.5) ?
          1.0F :
          0.0F)) :
      ((data[28] < 0.011718750931322575) ? 
        ((data[76] < 0.5) ? 
          ((data[7] < 1.5655317306518555) ? 
            ((data[1] < 226.5) ? 
              ((data[11] < 1.5) ?
                0.0F :
                1.0F) :
              ((data[0] < 559.5) ?
                1.0F :
                0.0F)) :
            ((data[39] < 57.5) ?
              0.6666667F :
              0.0F)) :
          1.0F) :
        0.0F));
    return pred;
  }
}
