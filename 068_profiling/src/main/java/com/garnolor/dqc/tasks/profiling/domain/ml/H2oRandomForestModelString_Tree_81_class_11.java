/*
 * Returns 0.5555556 when data[6] is exactly 13 and 0.0011820331 otherwise, both widened from
 * float.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_81_class_11 {
   static final double score0(double[] data) {
      double pred = (double)(data[6] == 13.0D?0.5555556F:0.0011820331F);
      return pred;
   }
}
