/*
 * A threshold tree giving 0 or 1. The top split on data[5] at 45.01 sends small values to the
 * data[8] tests and large ones to the data[25] and data[27] tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_35_class_22 {
   static final double score0(double[] data) {
      double pred = data[5] < 45.01337432861328D?(data[8] < 39.0D?(data[27] < 0.003906250465661287D?(data[2] < 111.5D?0.0F:(data[6] < 17.5D?0.0F:1.0F)):0.0F):1.0F):(data[25] < 0.9238282442092896D?(data[27] < 0.9843751192092896D?1.0F:(data[2] < 2567.0D?(data[12] < 5.0D?1.0F:0.0F):1.0F)):0.0F);
      return pred;
   }
}
