/*
 * Returns 0.9677419 when data[8] equals 18, and 0.0 for any other value, NaN included.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_37_class_9 {
   static final double score0(double[] data) {
      double pred = (data[8] != 18.0D?0.0F:0.9677419F);
      return pred;
   }
}
