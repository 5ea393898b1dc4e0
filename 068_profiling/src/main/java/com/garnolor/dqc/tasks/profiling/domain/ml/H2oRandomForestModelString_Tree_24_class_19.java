/*
 * Scores a row with a small tree: the result is 1 when data[29] is at least 0.99902, data[5] at
 * least 8.113 and data[9] below 11.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_24_class_19 {
  static final double score0(double[] data){
    double pred =       (data[29] < 0.9990235567092896
       ?  0.0F
       : (data[5] < 8.113272666931152
          ?  0.0F
          : (data[9] < 11.5
             ?  1.0F
             :  0.0F)));
    return pred;
  }

}
