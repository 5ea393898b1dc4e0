/*
 * Returns 1 only when data[11] equals 18 and data[29] is at least 0.9824 or NaN; every other row
 * returns 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_80_class_9 {
   static final double score0(double[] data) {
      double pred = (double)(data[11] == 18.0D?(data[29] < 0.98242199420928955D?0.0F:1.0F):0.0F);
      return pred;
   }
}
