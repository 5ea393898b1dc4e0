/*
 * Returns 0.9677419 when data[8] is exactly 18, else 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_72_class_9 {
   static final double score0(double[] data) {
      return data[8] == 18.0D?0.9677419F:0.0F;
   }
}
