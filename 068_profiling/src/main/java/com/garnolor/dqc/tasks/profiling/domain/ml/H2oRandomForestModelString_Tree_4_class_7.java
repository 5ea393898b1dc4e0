/*
 * Maps a feature vector d to 0 or 1 through nested comparisons. When d[6] is exactly 15, the
 * result depends only on d[11] < 7, and any d[6] below 15 gives 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_4_class_7 {
  static final double score0(double[] d) {
    double pred = (d[6] != 15.0 ? (d[6] <  15.0 ?    0.0f :
                 (d[37] < 528.0 ?    0.0f :
                 (d[8]  <  9.5  ? (d[39] < 41.5 ? (d[39] < 11.0 ? (d[28] < 0.5000000596046448 ?    0.0f
 :    1.0f) :    0.0f) :    1.0f) :    0.0f)))
            :    (d[11] < 7.0 ?    1.0f :    0.0f));
    return pred;
  }
}
