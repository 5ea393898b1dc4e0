/*
 * Scores one decision tree and returns 0.0 or 1.0. If data[27] is not below 0.00586, it returns
 * 0.0. Otherwise data[25] picks one of two branches: one on data[4] then data[56] or data[2], the
 * other testing data[28] at 0.209 and again at 0.0196.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_48_class_2 {
  static final double score0(double[] data) {
    // For data[27]=0, data[25]=0.1, data[28]=0.05 and data[6]=5, the tree returns 1.0.
    double pred = (data[27] < 0.005859375931322575) ?
        ((data[25] < 0.0019531252328306437) ?
          ((data[4] < 101640.5) ?
            ((data[56] < 0.5) ?
              0.0f:
              1.0f):
            ((data[2] < 457.5) ?
              0.0f:
              1.0f)):
          ((data[28] < 0.2089844048023224) ?
            ((data[28] < 0.0195922888815403) ?
              ((data[37] < 157.5) ?
                0.0f:
                1.0f):
              ((data[6] < 7.0) ?
                1.0f:
                0.0f)):
            1.0f)):
        0.0f;
    return pred;
  }
}
