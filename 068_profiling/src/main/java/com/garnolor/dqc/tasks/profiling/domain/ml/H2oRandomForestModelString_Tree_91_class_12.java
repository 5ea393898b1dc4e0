/*
 * Returns 0.0 unless the data[26] and data[27] tests both fail (about 0.990 and 0.998 or more, or
 * NaN), after which data[30], data[16] and data[8] pick among 0.0, 0.875 and 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_91_class_12 {
   static final double score0(double[] data) {
      double pred = data[26] < 0.9902344942092896D?0.0F:(data[27] < 0.9980469942092896D?0.0F:(data[30] < 0.6171875596046448D?(data[8] < 41.5D?0.875F:0.0F):(data[16] < 0.0312500037252903D?(data[8] < 36.0D?1.0F:0.0F):0.0F)));
      return pred;
   }
}
