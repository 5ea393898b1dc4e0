/*
 * Decision tree returning 0 or 1; for example d[4]=600, d[43]=50, d[25]=0.001, d[11]=20 and d[7]=3
 * reach leaf 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_51_class_9 {
  static final double score0(double[] d) {
    double pred = ((d[4] < 569.5f) ? 0.0f :
        (d[43] < 87.24888610839844f) ? (d[25] < 0.003906250465661287f) ? (d[11] < 17.5f) ? 0.0f :
        (d[7] < 2.170870542526245f) ? 0.0f : 1.0f : 0.0f : 0.0f);
    return pred;
  }
}
