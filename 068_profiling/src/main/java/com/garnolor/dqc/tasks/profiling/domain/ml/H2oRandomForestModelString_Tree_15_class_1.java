/*
 * Scores a row through a decision tree of threshold tests that reads data[11] three times: at 9.5
 * and 8.5 on one side and at 7.0 on the other. With data[55] and data[52] both below 0.5, only
 * data[11] from 8.5 to below 9.5, with data[54] at least 0.5, reaches 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_15_class_1 {
  static final double score0(double[] data) {
    double pred = ((data[55] < 0.5) ? 
      ((data[52] < 0.5) ? 
        ((data[11] < 9.5) ? 
          ((data[11] < 8.5) ?
            0.0F :
            ((data[54] < 0.5) ?
              0.0F :
              1.0F)) :
          0.0F) :
        1.0F) :
      ((data[11] < 7.0) ?
        0.0F :
        ((data[16] < 0.1679687649011612) ?
          ((data[6] < 11.5) ?
            1.0F :
            0.0F) :
          0.0F)));
    return pred;
  }
}
