/*
 * Maps one row to 0.0 or 1.0 through nested threshold tests; once the data[26] < 0.990 test fails,
 * only data[16] against 0.0273 decides the result.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_91_class_13 {
   static final double score0(double[] data) {
      double pred = data[26] < 0.9902344942092896D?(data[27] < 0.9980469942092896D?0.0F:(data[11] < 13.5D?0.0F:(data[30] < 0.6679688096046448D?(data[16] < 0.0312500037252903D?0.0F:1.0F):0.0F))):(data[16] < 0.0273437537252903D?0.0F:1.0F);
      return pred;
   }
}
