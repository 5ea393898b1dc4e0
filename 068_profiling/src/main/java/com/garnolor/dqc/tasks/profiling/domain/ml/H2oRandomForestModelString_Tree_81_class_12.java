/*
 * Returns 1 only when data[6] equals 39, data[21] is below 0.5 and data[2] is not below 474.5;
 * otherwise returns 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_81_class_12 {
   static final double score0(double[] data) {
      double pred = (double)(data[6] == 39.0D?(data[21] < 0.50000005960464478D?(data[2] < 474.5D?0.0F:1.0F):0.0F):0.0F);
      return pred;
   }
}
