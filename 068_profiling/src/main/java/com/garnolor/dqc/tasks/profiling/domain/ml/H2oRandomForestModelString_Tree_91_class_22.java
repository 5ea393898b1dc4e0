/*
 * Returns 0.0 when data[24] is below about 0.744 and 1.0 otherwise, including when data[24] is
 * NaN.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_91_class_22 {
   static final double score0(double[] data) {
      double pred = data[24] < 0.7441407442092896D?0.0F:1.0F;
      return pred;
   }
}
