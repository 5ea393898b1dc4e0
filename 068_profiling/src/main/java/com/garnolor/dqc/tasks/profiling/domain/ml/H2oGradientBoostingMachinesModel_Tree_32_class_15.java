/*
 * Scores one feature row with a fixed decision tree of threshold and equality tests only and
 * returns the leaf constant it reaches.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_32_class_15 {
  static final double score0(double[] data) {
    // data[10] != 2.0 holds for NaN, so a missing value follows the first branch; e.g. data[37] =
    // 1000 with data[1] = 500 returns -0.059229705.
    double pred = (data[37] < 966.5 ?
        (data[10] != 2.0 ? 
            (data[7] < 1.9412592649459839 ? 
                (data[12] < 3.5 ? 
                    (data[71] < 0.5 ? 
                        -0.09580679f : 
                        -0.096431024f) : 
                    -0.09619202f) : 
                (data[29] < 0.5273438096046448 ? 
                    (data[3] < 26.0 ? 
                        -0.09592839f : 
                        -0.095708326f) : 
                    0.09795245f)) : 
            0.060729474f) : 
        (data[1] < 997.5 ? 
            -0.059229705f : 
            (data[27] < 0.011718750931322575 ? 
                0.07007443f : 
                (data[8] < 8.5 ? 
                    -0.095973246f : 
                    (data[1] < 3036.0 ? 
                        -0.0956822f : 
                        -0.09580807f)))));
    return pred;
  }
}
