/*
 * Scores a row through one tree without category sets: data[6] equal to 29.0 returns 0.09565241,
 * and every other row ends in a leaf near -0.09565 chosen by data[10], data[71], data[41],
 * data[43], data[39], data[1] and data[37].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_86_class_9 {
  static final double score0(double[] data) {
    // A NaN in data[6] counts as not equal to 29.0 and goes down the left subtree.
    double pred = (   data[6] != 29.0
       ?  (   data[10] != 2.0
          ?  (   data[71] < 0.5
             ?  (   data[41] < 25.5
                ?  (   data[43] < 99.77679443359375
                   ? (double)-0.09565226f
                   : (double)-0.09565222f )
                :  (   data[39] < 97.5
                   ? (double)-0.09565232f
                   : (double)-0.09565227f ))
             :  (   data[41] < 21.5
                ? (double)-0.09565269f
                :  (   data[1] < 234.5
                   ? (double)-0.09565223f
                   : (double)-0.09565219f )))
          :  (   data[37] < 937.5
             ? (double)-0.09565239f
             : (double)-0.09565264f ))
       : (double)0.09565241f );
    return pred;
  }
}
